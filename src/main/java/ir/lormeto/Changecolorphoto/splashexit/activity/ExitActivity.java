/*
 * Shows the exit question with a list of apps. The list comes from Utils.exitAppLists when it was
 * already fetched, from a request answered in OnAppListReceivedExit when online with nothing
 * fetched, or from the "exit_json" preference when offline. A network receiver is registered only
 * while the screen is resumed. Tapping a row opens that app's link; the buttons set the result and
 * finish.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.adapter.AppList_AdapterExit;
import ir.lormeto.Changecolorphoto.splashexit.adapter.AppList_AdapterExit1;
import ir.lormeto.Changecolorphoto.splashexit.adapter.AppList_AdapterExit2;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppList;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppListJSONParser;
import ir.lormeto.Changecolorphoto.splashexit.parser.NetworkChangeReceiver;
import ir.lormeto.Changecolorphoto.splashexit.parser.PreferencesUtils;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether to leave the app and lists the exit apps. Yes returns RESULT_OK, so SplashActivity
 * finishes too; no just closes this screen.
 */
public class ExitActivity extends Activity implements View.OnClickListener, AppListJSONParser.AppListListener {

    private ListView lvExitApps;
    /**
     * Registered in onResume and unregistered in onPause, and made anew on each resume.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListJSONParser objAppListJSONParser;
    private PreferencesUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // The requests made through it report back to this activity as its AppListListener.
        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);

        lvExitApps = (ListView) findViewById(R.id.lv_exit_apps);
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
        setNetworkdetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        // Listens for connectivity changes only while the screen is in front.
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Online, the exit list already held in Utils is shown, else it is requested; offline, the
     * list cached as "exit_json" is shown.
     */
    public void setNetworkdetail() {
        if (Utils.CheckNet(this)) {
            if (Utils.exitAppLists.size() > 0) {
                setListView(Utils.exitAppLists);
            } else {
                // The answer arrives in OnAppListReceivedExit, which also stores it in Utils for
                // later visits.
                objAppListJSONParser.SelectAllAppsExit(this, "/app_link/swifty_app_exit");
            }
        } else {
            String exitJson = pref.getPrefString("exit_json");
            if (!TextUtils.isEmpty(exitJson)) {
                try {
                    // The cached JSON keeps the list under "data"; a parse error or an empty list
                    // leaves the list view without an adapter.
                    ArrayList<AppList> exitAppLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(
                            new JSONObject(exitJson).getJSONArray("data"));
                    if (exitAppLists != null && exitAppLists.size() > 0)
                        setListView(exitAppLists);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the exit list is used here, so the general list callback does nothing.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> arrayAppList) {
    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> arrayAppList) {
        if (arrayAppList != null && arrayAppList.size() > 0) {
            // Kept in Utils so the next online visit shows it without another request; a null or
            // empty answer changes nothing.
            Utils.exitAppLists = arrayAppList;
            setListView(arrayAppList);
        }
    }

    private void setListView(final ArrayList<AppList> appLists) {
        // One of the three row layouts, chosen at random like PublisherInterstitial's layouts.
        BaseAdapter adapter;
        // nextInt(3) gives 0, 1 or 2, and 2 falls to the default case.
        switch (new Random().nextInt(3)) {
            case 0:
                adapter = new AppList_AdapterExit(this, appLists);
                break;
            case 1:
                adapter = new AppList_AdapterExit1(this, appLists);
                break;
            default:
                adapter = new AppList_AdapterExit2(this, appLists);
                break;
        }
        lvExitApps.setAdapter(adapter);
        lvExitApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapters' getItem gives the position.
                int index = (Integer) parent.getItemAtPosition(position);
                try {
                    // Opens the row's app link with any app that handles it; when none does, a
                    // toast is shown instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(index).getAppUrl())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnYes) {
            // The no button sets no result, so the caller sees RESULT_CANCELED and keeps running.
            setResult(RESULT_OK);
        }
        finish();
    }
}
