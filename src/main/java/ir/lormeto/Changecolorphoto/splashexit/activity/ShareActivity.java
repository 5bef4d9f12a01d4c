/*
 * Shows the image saved by the editor and lets the user share it, either through the system
 * chooser or by sending it straight to one of four fixed app packages. Around that it fills a
 * horizontal list of promoted apps, shows an interstitial ad when leaving, and runs a recurring
 * rate prompt. The app list comes from AppListJSONParser, whose OnAppListReceived callback fills
 * the RecyclerView and caches the list in Utils. When offline, it comes from JSON stored in
 * preferences instead. A connectivity receiver is registered in onResume and released in onPause,
 * and the rate prompt's schedule persists in preferences across launches.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.adapter.AppLIstAdapterShare;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppList;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppListJSONParser;
import ir.lormeto.Changecolorphoto.splashexit.parser.NetworkChangeReceiver;
import ir.lormeto.Changecolorphoto.splashexit.parser.PreferencesUtils;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ShareActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    /**
     * Log tag used only by the rate-prompt tracing in rateUs.
     */
    private static final String TAG = "loglog";

    private TextView txtSave;
    private ImageView ivHome, shareImage, ivMore;
    private ImageView ivTwitter, ivFacebook, ivWhatsapp, ivInsta;
    /**
     * Path of the saved image, read from the launching intent; the preview bitmap and every share
     * intent build a file URI from it.
     */
    String imageSaveLocation;
    private ProgressBar progressBar;
    /**
     * Counter shared between the background thread in setProgressBar, which raises it from 0 to
     * 100, and the runnables it posts to the main thread.
     */
    private int progressStatus = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    Bitmap previewBitmap;
    private AppListJSONParser objAppListJSONParser;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView rvSplashApps;
    String quality;
    private PreferencesUtils pref;

    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    /**
     * Rate-prompt cycle position loaded from preferences in rateUs; the dialog buttons change it
     * again later, after rateUs may already have advanced it.
     */
    int dialogCount;

    /*AdMob*/
    private InterstitialAd mInterstitialAd;

    /**
     * Replaced by a fresh adapter on every setRecyclerView call.
     */
    private AppLIstAdapterShare objAppListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Init must come first: loadAdmobInterstitial does nothing while mInterstitialAd is still
        // null.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageSaveLocation = extras.getString("imageSaveLocation");
            quality = extras.getString("quality");
        }

        // The parser and preferences must exist before setNetworkdetail, which uses both on its
        // online and offline paths.
        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(ShareActivity.this);

        rvSplashApps = (RecyclerView) findViewById(R.id.rv_splash_apps);

        // Allow sharing file:// URIs on Android N and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The method is looked up by reflection and invoked with a null target because it
                // is static; if the lookup fails, the exception is only printed.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // bindView must run before setImageBitmap, which needs shareImage; it also starts the
        // progress animation.
        bindView();
        setNetworkdetail();
        setRecyclerViewLayout();
        rateUs();
        try {
            // Decodes the full image from its file URI; any failure leaves previewBitmap null, and
            // setImageBitmap then leaves the view unchanged.
            previewBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(imageSaveLocation)));
        } catch (Exception e) {
        }

        setImageBitmap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which creates a new receiver each time, so the one removed here is
        // the one registered on the last resume.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void bindView() {
        ivHome = (ImageView) findViewById(R.id.icHome);
        ivHome.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.main_share_image);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtSave = (TextView) findViewById(R.id.txt_save);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);

        ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);

        ivTwitter = (ImageView) findViewById(R.id.ivTwitter);
        ivTwitter.setOnClickListener(this);


        ivInsta = (ImageView) findViewById(R.id.ivInsta);
        ivInsta.setOnClickListener(this);

        ivWhatsapp = (ImageView) findViewById(R.id.ivWhatsapp);
        ivWhatsapp.setOnClickListener(this);
        // Started only after progressBar, txtSave and ivHome are bound, because the runnables it
        // posts update all three.
        setProgressBar();
    }

    private void setImageBitmap() {
        if (previewBitmap != null) {
            shareImage.setImageBitmap(previewBitmap);
        }
    }

    @Override
    public void onClick(View view) {
        // The intent is built before the switch so each share branch only has to pick a target
        // package; the text is the folder name plus a store link built from this app's package
        // name.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.Edit_Folder_name + " https://cafebazaar.ir/app/" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageSaveLocation)));

        switch (view.getId()) {
            case R.id.icHome:
                // CLEAR_TOP with NEW_TASK returns to the splash screen and drops activities above
                // it; the ad is shown after the navigation starts, and only if one is loaded.
                Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showAdmobIntrestitial();
                break;
            case R.id.ivMore:
                // Unlike the other branches, this one has no catch, because the chooser lets the
                // user pick any app that accepts the intent.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
            case R.id.ivFacebook:
                // setPackage limits delivery to one app; if it is not installed, startActivity
                // throws ActivityNotFoundException, which is caught to show the toast.
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    private void setProgressBar() {

        // Each of the 100 steps sleeps 30 ms, so the bar fills in about 3 seconds; each step posts
        // one update to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (progressStatus < 100) {
                    progressStatus += 1;

                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable reads progressStatus when it runs, not when it
                            // was posted, so it may skip values; every runnable that runs after
                            // the counter reaches 100 takes the completion branch.
                            progressBar.setProgress(progressStatus);
                            if (progressStatus == 100) {
                                txtSave.setText(null);
                                txtSave.setText("ذخیره شد");
                                // The home button is made visible here, once saving is shown as
                                // complete.
                                ivHome.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void setRecyclerViewLayout() {
        rvSplashApps.setHasFixedSize(true);

        // A GridLayoutManager with one span and horizontal orientation lays the items out in a
        // single scrolling row.
        layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);

        rvSplashApps.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        showAdmobIntrestitial();
    }

    /*AdMob*/
    private void initAdmobInterstitial(Context con) {
        mInterstitialAd = new InterstitialAd(con);
        // The ad unit id comes from a string resource.
        mInterstitialAd.setAdUnitId(con.getResources().getString(R.string.admob_inter));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An interstitial can be shown once per load, so closing it triggers a new load
                // for the next navigation.
                loadAdmobInterstitial();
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
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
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

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showAdmobIntrestitial() {
        // If no ad is loaded yet, navigation goes ahead without one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    public void setNetworkdetail() {
        if (Utils.CheckNet(ShareActivity.this)) {
            // On the online path a request is always sent, and a cached list already in Utils is
            // shown at once while the callback later refreshes it.
            requestAppList();
            if (Utils.splashAppLists.size() > 0) {
                setRecyclerView(Utils.splashAppLists);
            } else {
                requestAppList();
            }
        } else {
            // Offline, the list is rebuilt from JSON stored in preferences instead.
            showMoreApps();
        }
    }

    private void showMoreApps() {
        // Reads JSON stored under "splash1_json"; an empty value leaves the list unset.
        String splash_json_text = pref.getPrefString("splash1_json");

        if (!TextUtils.isEmpty(splash_json_text)) {
            try {
                JSONObject jsonObject = new JSONObject(splash_json_text);
                // optString returns an empty string for a missing key, so the isEmpty test decides
                // whether the static link is replaced.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Utils.accountLink = jsonObject.optString("ac_link");

                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Utils.privacyPolicy = jsonObject.optString("privacy_link");

                }


                // getJSONArray throws if "data" is missing. The catch below then leaves the list
                // empty, although the two links above may already be stored.
                JSONArray dataArray = jsonObject.getJSONArray("data");

                if (dataArray.length() != 0) {
                    ArrayList<AppList> objAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(dataArray);
                    setRecyclerView(objAppList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void requestAppList() {
        // The request is asynchronous; results arrive through OnAppListReceived on this activity.
        objAppListJSONParser.SelectAllApps(ShareActivity.this, "/app_link/swifty_app_splash");
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> splashAppLists) {
        // A null or empty result is ignored, so any list already shown and the cached Utils list
        // stay as they are.
        if (splashAppLists != null && splashAppLists.size() > 0) {
            Utils.splashAppLists = splashAppLists;
            setRecyclerView(splashAppLists);
        }

    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> splashAppLists) {

    }

    private void setRecyclerView(ArrayList<AppList> objAppList) {
        // A new adapter replaces the previous one, so the latest list wins.
        objAppListAdapter = new AppLIstAdapterShare(this, objAppList);
        rvSplashApps.setAdapter(objAppListAdapter);
    }


    public void gotoStore() {
        Uri uri = Uri.parse("https://cafebazaar.ir/app/" + getPackageName());
        Intent goStore = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goStore);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void rateUs() {
        // Trace: a stored value of 1 schedules the dialog. While isRated is true, each visit
        // advances the count, 1 to 2 to 3 to 4 to 5, and 6 wraps to 1, so the prompt returns every
        // fifth visit.
        dialogCount = Utils.getPref(ShareActivity.this, "dialog_count");
        Log.d(TAG, "onCreate: pref" + dialogCount);
        if (dialogCount == 1) {
            if (!isFinishing()) {
                Log.d(TAG, "onCreate: pref");
                Handler handler = new Handler();
                // Delayed by 3 seconds, with isFinishing checked again because the activity may
                // close before the delay ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showDialog();
                        }
                    }
                }, 3000);
            }
        }


        // While isRated is false, the count is not advanced, so a stored 1 schedules the prompt on
        // every visit.
        if (Utils.getBoolPref(ShareActivity.this, "isRated")) {
            dialogCount++;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            Utils.setPref(ShareActivity.this, "dialog_count", dialogCount);
        }


    }

    public void showDialog() {
        // A translucent full-screen dialog; multiplying by 1.0 keeps the display's exact pixel
        // size.
        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int height = (int) (displayMetrics.heightPixels * 1.0);
        int width = (int) (displayMetrics.widthPixels * 1.0);

        // Not cancelable, so only the three buttons close it.
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;


        dialog.setContentView(R.layout.rate_dialog);

        TextView btnRate = (TextView) dialog.findViewById(R.id.rate);
        TextView btnLater = (TextView) dialog.findViewById(R.id.remindlater);
        TextView btnDeny = (TextView) dialog.findViewById(R.id.nothanks);
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        Animation startAnimation = AnimationUtils.loadAnimation(ShareActivity.this,
                R.anim.blink_splash);

        img.setAnimation(startAnimation);

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore();
                // Rating adds one to the current field value and marks isRated, so rateUs resumes
                // advancing the cycle on later visits.
                dialogCount++;
                Utils.setPref(ShareActivity.this, "dialog_count", dialogCount);
                Utils.setBoolPref(ShareActivity.this, "isRated", true);
                dialog.dismiss();
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Utils.dialog is static, so clearing it stops showDialog from displaying for the
                // rest of the process, even though count 1 and isRated false make rateUs schedule
                // it on each visit.
                Utils.dialog = false;
                Utils.setBoolPref(ShareActivity.this, "isRated", false);
                Utils.setPref(ShareActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A decline starts the same five-visit cycle as rating, so it is not asked again
                // on every visit.
                Utils.setBoolPref(ShareActivity.this, "isRated", true);
                Utils.setPref(ShareActivity.this, "dialog_count", 2);

                dialog.cancel();
            }
        });

        // The dialog is built every time, but it is shown only while the shared Utils.dialog flag
        // is true.
        if (Utils.dialog) {
            dialog.show();
        }
    }
}
