/*
 * Home screen of the library, which sets a custom font on its labels and wires four buttons to the
 * start, rate, other-apps and contact actions. It then initialises Settings and starts ad loading.
 * The static counters are shared with MagnetNativeBanner, which reads adsTapsellLoaded to pick a
 * frame and increments adsMagnetLoaded per ad received. Each back press builds a fresh exit dialog
 * whose buttons end the process, dismiss the dialog, or hand off to the store app and finish.
 * rateApp and otherApp pin their intents to one store package, so startActivity throws
 * ActivityNotFoundException if that app is absent.
 */
package com.telrovio.mylibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lormeto.Changecolorphoto.splashexit.activity.SplashActivity;

public class StartActivity extends Activity{

    /**
     * Static, so it lasts across instances of this activity for the life of the process; this
     * class never writes it and MagnetNativeBanner only reads it.
     */
    public static int adsTapsellLoaded=0;
    /**
     * Incremented by MagnetNativeBanner on each ad received and never reset here.
     */
    public static int adsMagnetLoaded=0;

    private int state=1;

    TextView startTextView,rateTextView,otherAppTextView,supportTextView;
    /**
     * Bound from the exit dialog's views in onBackPressed; in onCreate, local RelativeLayout
     * variables with the same names shadow btnRate and btnOtherApp.
     */
    Button btnOk,btnCancel,btnRate,btnOtherApp;

    TextView alertExitTextView;

    Typeface myfont;

    /**
     * this method call when activity open at first
     *
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        state=1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Loaded from assets; onBackPressed loads it again for the dialog's views.
        myfont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");


        startTextView = (TextView) findViewById(R.id.start_textview);
        rateTextView = (TextView) findViewById(R.id.rate_textview);
        otherAppTextView = (TextView) findViewById(R.id.otherapp_textview);
        supportTextView = (TextView) findViewById(R.id.support_textview);

        startTextView.setTypeface(myfont);
        rateTextView.setTypeface(myfont);
        otherAppTextView.setTypeface(myfont);
        supportTextView.setTypeface(myfont);


        RelativeLayout btnRate = (RelativeLayout) findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });


        RelativeLayout btnOtherApp = (RelativeLayout) findViewById(R.id.btnOtherApp);
        btnOtherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherApp();
            }
        });

        RelativeLayout btnContactUs = (RelativeLayout) findViewById(R.id.btnSupport);
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs();
            }
        });

        RelativeLayout start_app = (RelativeLayout) findViewById(R.id.btnStart);
        start_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so pressing back from the splash screen
                // returns to it.
                Intent i = new Intent(StartActivity.this, SplashActivity.class);
                startActivity(i);
            }
        });

        ImageView setting_btnMenu = (ImageView) findViewById(R.id.setting_btnMenu);

        setting_btnMenu.setImageResource(R.drawable.abc_ic_menu_overflow_material);

        // Runs before the AdsType log and the ad methods, which all read Settings values.
        new Settings(getApplicationContext()).init(this);

        Log.i("AdsType",Settings.App.AdsType);
        // The banner defers its ad request until the Magnet frame is laid out, so the load happens
        // after onCreate returns.
        showNativeAdMagnet();
        showNativeAdTapsel();


    }


    /**
     * this method is called when the back button press; it shows the exit dialog
     */
    @Override
    public void onBackPressed() {


        // A new dialog is built on every back press, so the button and text fields are re-bound to
        // its views each time.
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.alert_exit_app);

        alertExitTextView = (TextView) dialog.findViewById(R.id.alertExitTextView);

        btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and then calling System.exit(0) ends the whole process, not just this
                // activity.
                StartActivity.this.finish();
                System.exit(0);
            }
        });

        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRate = (Button) dialog.findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the store activity first, so the hand-off happens before this activity
                // finishes.
                rateApp();
                // Closes the dialog and this activity after handing off to the store app.
                dialog.dismiss();
                finish();

            }
        });

        btnOtherApp = (Button) dialog.findViewById(R.id.btnOtherApp);
        btnOtherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherApp();
                dialog.dismiss();
                finish();

            }
        });


        // The same font is reloaded from assets on every back press.
        myfont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

        btnOk.setTypeface(myfont);
        btnCancel.setTypeface(myfont);
        btnRate.setTypeface(myfont);
        btnOtherApp.setTypeface(myfont);
        alertExitTextView.setTypeface(myfont);
        
        

        dialog.show();
        
        

    }


    public void showNativeAdTapsel()
    {
        Log.i("Ads","showNativeAdTapsel");

       FrameLayout ads_tapsell = (FrameLayout) findViewById(R.id.ads_tapsell);

    }


    public void showNativeAdMagnet()
    {
        Log.i("Ads","showNativeAdMagnet");
        FrameLayout  adLayout = (FrameLayout) findViewById(R.id.ads_magnet);


        MagnetNativeBanner magnetNativeBanner = new MagnetNativeBanner(StartActivity.this,adLayout);
    }


    public void rateApp() {


        // Opens this app's own details page, built from Settings.App.Package_Name, in the store
        // app named by setPackage.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + Settings.App.Package_Name));
        intent.setPackage("com.farsitel.bazaar");
        startActivity(intent);


    }

    public void otherApp() {

        Intent i = new Intent(Intent.ACTION_VIEW);
        // Lists the developer's apps, using Settings.App.DEVELOPER_ID as the aid query value.
        i.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + Settings.App.DEVELOPER_ID));
        i.setPackage("com.farsitel.bazaar");
        startActivity(i);
    }

    public void contactUs() {

        Intent i = new Intent(Intent.ACTION_VIEW);
        Log.i("url", Settings.App.contact_us_url);
        // No package is set, so the system chooses which app handles this URL.
        i.setData(Uri.parse(Settings.App.contact_us_url));
        startActivity(i);

    }
}
