/*
 * Runs the app's start screen: it goes full screen, prepares two interstitial ad sources and a
 * native ad, fills a three-column grid with a promoted-app list, and routes taps to the colour,
 * shape and saved-work screens. Being online or not decides the data path. Online, the JSON
 * parsers fetch the app and ad lists, and their callbacks store them in static fields of Utils and
 * PublisherInterstitial. Offline, both lists are rebuilt from JSON kept in preferences and a
 * banner image is shown instead. A connectivity receiver lives from onResume to onPause, and an
 * install token is sent at most once, tracked by the "gm" preference.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.app.MainActivity;
import ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity;
import ir.lormeto.Changecolorphoto.splashexit.Glob.Globals;
import ir.lormeto.Changecolorphoto.splashexit.adapter.AppLIstAdapterSplash;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppList;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppListJSONParser;
import ir.lormeto.Changecolorphoto.splashexit.parser.NetworkChangeReceiver;
import ir.lormeto.Changecolorphoto.splashexit.parser.PreferencesUtils;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;
import ir.lormeto.Changecolorphoto.splashexit.pubads.PubAdsList;
import ir.lormeto.Changecolorphoto.splashexit.pubads.PubAdsListJSONParser;
import ir.lormeto.Changecolorphoto.splashexit.pubads.PublisherInterstitial;
import ir.lormeto.Changecolorphoto.splashexit.token.SendAppToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * Implements both parser listener interfaces, so the requests started from setNetworkdetail report
 * back through OnAppListReceived, OnAppListReceivedExit and OnPubAdsListReceived on this instance.
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends Activity implements View.OnClickListener, AppListJSONParser.AppListListener, PubAdsListJSONParser.PubAdsListListener {

    RecyclerView rvSplashApps;
    RecyclerView.LayoutManager layoutManager;
    private ImageView banner;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance until another one
     * replaces it.
     */
    public  static Activity activity;
    /**
     * Request code for the exit screen; onActivityResult matches on it to decide whether to close.
     */
    private static final int  REQ_LAST = 3;
    ImageView ivMenu ;

    /**
     * Kept apart from REQ_CODE_GALLERY_CAMERA so onRequestPermissionsResult can tell a share-time
     * request from the startup request.
     */
    private static final int MY_REQUEST_CODE_SHARE = 1001;

    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;
    private LinearLayout ll_Mycreation;
    private LinearLayout color_splash;
    private LinearLayout shape_splash;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private PreferencesUtils pref;
    private AppListJSONParser objAppListJSONParser;
    private AppLIstAdapterSplash objAppListAdapter;
    private PublisherInterstitial pubAdInterstitial;
    private PubAdsListJSONParser objPubAdsListJSONParser;
    private InterstitialAd mInterstitialAd;
    private static final int REQ_CODE_GALLERY_CAMERA = 124;
    /**
     * Both static fields are assigned in setStoreToken and point at the preference file named
     * after the package.
     */
    static SharedPreferences sp ;
    static SharedPreferences.Editor editor;
    /**
     * Holds the token state read from preferences: "" when the key is absent, "0" when a send is
     * pending, "1" once it has been sent.
     */
    String gm ;
    /**
     * Not assigned anywhere in this class, so it keeps its default of 0 and the first-run branch
     * in setStoreToken is taken on every call.
     */
    private int tokenStage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; the framework rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash1);

        // The ad objects are created first because clicks reach showPubInterstitial and
        // showAdmobIntrestitial. Starting the AdMob load here gives it time to be ready by the
        // first navigation.
        initPubAdInterstitial();
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        // Must exist before setNetworkdetail, which uses it both for the online request and for
        // the offline rebuild in showAdsApps.
        objPubAdsListJSONParser = new PubAdsListJSONParser();

        activity = this;
        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);

        rvSplashApps = (RecyclerView) findViewById(R.id.rv_splash_apps);

        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(this);
        banner = (ImageView) findViewById(R.id.banner);
        color_splash = (LinearLayout) findViewById(R.id.color_splash);
        color_splash.setOnClickListener(this);
        shape_splash = (LinearLayout) findViewById(R.id.shape_splash);
        shape_splash.setOnClickListener(this);
        ll_Mycreation = (LinearLayout) findViewById(R.id.ll_Mycreation);
        ll_Mycreation.setOnClickListener(this);
        // The grid layout manager is set before setNetworkdetail, so a cached list can be shown
        // straight away.
        setRecyclerViewLayout();
        setNetworkdetail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();

        }

        // The app name from resources is the value handed to SendAppToken.
        setStoreToken(getResources().getString(R.string.app_name));

    }

    /**
     * Adds p to the list only when it is not yet granted. Returns false only when it is missing
     * and the system would not show a rationale, as on a first request or after a permanent
     * refusal. Below M, or when granted, it returns true and adds nothing.
     */
    private boolean addPermission(List<String> permission, String p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                permission.add(p);
                if (!shouldShowRequestPermissionRationale(p)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }


    /**
     * Collects whichever storage permissions are still missing and asks for all of them in one
     * system dialog under REQ_CODE_GALLERY_CAMERA.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<String>();
            List<String> permissionNeeded = new ArrayList<String>();
            if (!addPermission(permissionList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionNeeded.add("Read Storage");
            if (!addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionNeeded.add("Read Storage");

            // When both permissions are already granted the list is empty and no dialog is shown.
            if (permissionList.size() > 0) {
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQ_CODE_GALLERY_CAMERA);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume; a fresh receiver is made on each
        // resume, so each one is unregistered exactly once here.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_GALLERY_CAMERA:
                // Both entries start as granted, so a permission left out of the request because
                // it was already held is not read as denied. For example, if only WRITE was asked
                // for and granted, READ keeps its default and the check passes.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++) {
                    // Relies on the framework delivering permissions and grantResults with equal
                    // lengths, one result per requested name.
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for both permissions
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // both granted, nothing more to do
                } else {
                    // Denying either storage permission shows a long toast and closes the screen,
                    // so the app cannot be used without storage access.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(this.getApplicationContext(), "برنامه نیاز به مجوز دسترسی به حافظه را دارد!!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;

            case MY_REQUEST_CODE_SHARE:
                // Only the first result is read, because the share request always asks for a
                // single permission. An interrupted request delivers no result and is cancelled.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share();
                } else if (grantResults.length > 0) {
                    // A denial asks again straight away while the permission is still missing,
                    // unless the user refused for good, when the system would answer at once.
                    if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_SHARE);
                    }
                }
                break;

            default:
                // Request codes not handled here are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Decodes the banner resource and writes it as PNG to image.png in the external cache
     * directory, replacing any earlier copy. It then opens a chooser carrying both the image and a
     * store link. Any write error is rethrown as a RuntimeException, so a failed write crashes
     * instead of sharing without the image.
     */
    private void share() {

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.banner);
        File file = new File(this.getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The link is built from the package name, so it follows the installed application id.
        share.putExtra(Intent.EXTRA_TEXT, "https://cafebazaar.ir/app/" + this.getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }



    /**
     * Public and called from onCreate. Online, it requests the native ad, ad list and app lists.
     * Offline, it falls back to stored JSON and the static banner.
     */
    public void setNetworkdetail() {
        boolean status = Utils.CheckNet(this);
        if (status) {
            showNativeAd();
            requestAdsAppList();
            requestAppList();
            banner.setVisibility(View.INVISIBLE);
            // The exit list is fetched only while the static cache is empty, so within one process
            // it is normally requested once.
            if (Utils.exitAppLists.size() <= 0) {
                requestAppListExit();
            }
            // A list cached from an earlier fetch is shown at once; OnAppListReceived replaces it
            // when the new response arrives.
            if (Utils.splashAppLists.size() > 0) {
                setRecyclerView(Utils.splashAppLists);
            } else {
                requestAppList();
            }
        } else {
            showAdsApps();
            showMoreApps();
            banner.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Creates the native ad with the placement id from resources. Its views are built only in
     * onAdLoaded, and load errors are ignored, which leaves the container as the layout defines
     * it.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clears any earlier interaction registration before registerViewForInteraction is
                // called again at the end of this callback.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }

                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);

                // Inflated with attachToRoot false so the addView below attaches it exactly once.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);

                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adView);

                ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);

                Button adcallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                adTitle.setText(nativeAd.getAdTitle());
                adSocialContext.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBody());
                adcallToAction.setText(nativeAd.getAdCallToAction());

                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

                adMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                // The AdChoices view is appended to its container on each load and not removed
                // beforehand.
                adChoicesContainer.addView(adChoicesView);


                // Only the title and the call-to-action button are registered as clickable parts
                // of the ad.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adcallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }
        });

        nativeAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built with this activity and registered for connectivity broadcasts only while the
        // screen is in the foreground.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onClick(View view) {
        // The menu check is separate; the three navigation branches are exclusive. Each starts its
        // screen first and then tries to show an interstitial over it.
        int id = view.getId();
        if(id == R.id.menu){
            showPopup(view);
        }

        if (id == R.id.ll_Mycreation) {
            startActivity(new Intent(this,MyCreationActivity.class));

            // Only starts loading the publisher ad; it is shown later from mListener.onPubAdLoad.
            showPubInterstitial();

        } else if (id == R.id.shape_splash) {
            Intent intent = new Intent(this, ShapeSplashActivity.class);
            startActivity(intent);

            // Shows the AdMob interstitial only if one has finished loading; otherwise navigation
            // goes ahead with no ad.
            showAdmobIntrestitial();
        } else if (id == R.id.color_splash) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            showAdmobIntrestitial();
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen directly; the exit screen's result decides, in
        // onActivityResult.
        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, REQ_LAST);

        showPubInterstitial();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_LAST:
                // Only RESULT_OK closes the screen; a cancelled exit screen leaves the user here.
                if (resultCode == RESULT_OK)
                    finish();

                break;

        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appListslist) {
        // Null or empty responses are ignored, so the previous cache and grid stay in place.
        if (appListslist != null && appListslist.size() > 0) {
            Utils.splashAppLists = appListslist;
            setRecyclerView(appListslist);
        }
    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> appListslist) {
        // Only stored in the static cache; nothing in this class displays the exit list.
        if (appListslist != null && appListslist.size() > 0)
            Utils.exitAppLists = appListslist;

    }

    /**
     * A new adapter is created on each call, replacing the previous one and its list.
     */
    private void setRecyclerView(ArrayList<AppList> appListslist) {
        rvSplashApps.setVisibility(View.VISIBLE);
        objAppListAdapter = new AppLIstAdapterSplash(this, appListslist);
        rvSplashApps.setAdapter(objAppListAdapter);
    }

    private void setRecyclerViewLayout() {
        rvSplashApps.setHasFixedSize(true);
        // Three columns, scrolling vertically; setHasFixedSize tells the view that adapter changes
        // will not alter its own size.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvSplashApps.setLayoutManager(layoutManager);
    }

    /**
     * Rebuilds the grid from the "splash1_json" preference. It expects an object with optional
     * ac_link and privacy_link strings and a "data" array. A link is copied into Utils only when
     * non-empty, so an earlier value survives an empty one. A missing "data" array throws, which
     * is caught and logged after the links are already set.
     */
    private void showMoreApps() {
        String splashJson = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(splashJson)) {
            try {
                JSONObject jObj = new JSONObject(splashJson);
                if (jObj.optString("ac_link") != null && !TextUtils.isEmpty(jObj.optString("ac_link")))
                    Utils.accountLink = jObj.optString("ac_link");
                if (jObj.optString("privacy_link") != null && !TextUtils.isEmpty(jObj.optString("privacy_link")))
                    Utils.privacyPolicy = jObj.optString("privacy_link");
                JSONArray jsonArray = jObj.getJSONArray("data");
                if(jsonArray.length()!=0){
                    ArrayList<AppList> splashAppLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(splashAppLists);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The path is passed to the parser, which answers through OnAppListReceived.
     */
    private void requestAppList() {
        objAppListJSONParser.SelectAllApps(this,"/app_link/swifty_app_splash");

    }

    /**
     * Answers through OnAppListReceivedExit rather than OnAppListReceived.
     */
    private void requestAppListExit() {
        objAppListJSONParser.SelectAllAppsExit(this,"/app_link/swifty_app_exit");

    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this,  v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.splash_menu, popup.getMenu());
        try {
            Class<?> classPopupMenu = Class.forName(popup.getClass().getName());
            Field mPopup = classPopupMenu.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu menu = popup.getMenu();
        for (int i=0; i<menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j=0; j<subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }
        // Every branch returns true, marking the click as handled.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.more:
                        // Opening the account page needs both a connection and a link loaded
                        // earlier from server or stored JSON.
                        if(Utils.CheckNet(SplashActivity.this)&&Utils.accountLink!=null){
                            moreapp();
                        }else{
                            Toast.makeText(SplashActivity.this, "No Internet Connection..",
                                    Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    case R.id.rate:
                        gotoStore();

                        return true;

                    case R.id.share:

                        // On M and later without READ permission, the request is made and share
                        // runs from onRequestPermissionsResult once it is granted. Otherwise it
                        // shares at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_SHARE);
                                return true;
                            }
                        } else {
                            share();
                        }

                        return true;
                    case R.id.privacy_policy:
                        // The privacy screen opens only when online and a privacy link has been
                        // set.
                        if(Utils.CheckNet(SplashActivity.this)&&Utils.privacyPolicy!=null){
                            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(SplashActivity.this, "No Internet Connection..",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        popup.show();
    }

    /**
     * Opens the store page for this package. If no app can handle the VIEW intent, the exception
     * becomes a toast instead of a crash.
     */
    public void gotoStore() {
        String link = "https://cafebazaar.ir/app/" + this.getPackageName();
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SplashActivity.this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callers check that Utils.accountLink is non-null before calling, since Uri.parse needs a
     * string.
     */
    private void moreapp() {
        String link = Utils.accountLink;
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SplashActivity.this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Example run: on first launch gm is "", so "0" is written. If online, the token task is
     * started and "1" is stored, and later launches then skip sending. If offline, gm stays "0"
     * and the send happens on a later online launch.
     */
    private void setStoreToken(String appName){
        sp = getSharedPreferences(getPackageName(),MODE_PRIVATE) ;
        gm = sp.getString("gm","");

        if(tokenStage == 0 ){

            // An empty string is what getString returns when the key is absent, which marks a
            // first run.
            if(gm.equals("")){
                SharedPreferences.Editor preferences = sp.edit();
                preferences.putString("gm","0");
                preferences.commit();
                gm = sp.getString("gm","");
            }
        }

        if(Utils.CheckNet(SplashActivity.this)) {
            try {

                if(gm.equals("0")) {
                    // send the app token only once, then mark it as sent
                        new SendAppToken(getApplicationContext()).execute(appName);


                    // The flag is written as soon as execute returns without throwing. If it
                    // throws, the empty catch skips this write, gm stays "0" and the next launch
                    // tries again.
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }

            }catch (Exception e){}
        }
    }


    /**
     * Load-then-show: onPubAdLoad shows the ad as soon as loading ends, and load failures are only
     * logged.
     */
    private PublisherInterstitial.OnPubAdListener mListener = new PublisherInterstitial.OnPubAdListener() {
        @Override
        public void onPubAdFailedToLoad(String s) {
            super.onPubAdFailedToLoad(s);
            Log.e("error", " "+s);
        }

        @Override
        public void onPubAdLoad() {
            super.onPubAdLoad();
            Log.e("adload finish", " ");

            pubAdInterstitial.showPubAds();
        }

        @Override
        public void onPubAdClosed() {
            super.onPubAdClosed();

        }
    };

    /**
     * Wires mListener in before any loadPubAd call, so the load result always reaches it.
     */
    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
        pubAdInterstitial.setPubAdListener(mListener);
    }

    /**
     * Stores the fetched list in a static field; a null or empty response becomes an empty list
     * rather than null.
     */
    @Override
    public void OnPubAdsListReceived(ArrayList<PubAdsList> PubAdsList) {
        if (PubAdsList != null && PubAdsList.size() > 0)
            PublisherInterstitial.pubAdsList = PubAdsList;
        else
            PublisherInterstitial.pubAdsList = new ArrayList<>();
    }

    /**
     * Globals.adsstr is the request path; the reply comes back through OnPubAdsListReceived.
     */
    private void requestAdsAppList() {
        objPubAdsListJSONParser.SelectAdsAllApps(this, Globals.adsstr);
    }

    /**
     * Starts a load only when no ad is loaded yet; an ad that is already loaded is not shown from
     * here.
     */
    private void showPubInterstitial() {
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }

    /**
     * Offline rebuild of the publisher ad list from stored JSON. The "status" flag must be true
     * and "data" non-empty; otherwise the static list is left unchanged. A missing "status" or
     * "data" key throws, which is caught and logged.
     */
    private void showAdsApps() {
        String adsJson = Utils.getPrefString(this, PubAdsListJSONParser.ADS_JSON);
        if (!TextUtils.isEmpty(adsJson)) {
            try {
                JSONObject jObj = new JSONObject(adsJson);
                boolean status = jObj.getBoolean("status");
                if (status) {
                    JSONArray jsonArray = jObj.getJSONArray("data");
                    if(jsonArray.length()!=0){
                        ArrayList<PubAdsList> mPubAdsList = objPubAdsListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                        if (mPubAdsList == null)
                            mPubAdsList = new ArrayList<>();
                        PublisherInterstitial.pubAdsList = mPubAdsList;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the AdMob interstitial with the unit id from resources. An interstitial can be shown
     * once per load, so onAdClosed starts the next load for the following navigation.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    /**
     * Each load uses a fresh default request; it does nothing if initAdmobInterstitial has not
     * run.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * isLoaded guards against showing before a load has finished; in that case the call does
     * nothing.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
