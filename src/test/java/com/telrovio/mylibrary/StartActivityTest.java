/*
 * Drives StartActivity under Robolectric, started with the same intent the launcher uses. It
 * checks what each button starts, the exit dialog shown on back, and which ad container is
 * visible. launch builds the controller, settle runs the whole lifecycle and then drains the main
 * looper so posted work has run, and click taps a view and takes the next intent the activity
 * started. The ad counters are static on StartActivity and would carry over from one test to the
 * next, so resetCounters zeroes them before each test.
 */
package com.telrovio.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.magnetadservices.sdk.MagnetNativeExpress;

import ir.lormeto.Changecolorphoto.splashexit.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Rate address the tests expect, for both the main button and the exit dialog's button.
     */
    private static final String RATE = "bazaar://details?id=ir.lormeto.Changecolorphoto";
    /**
     * Prefix of the other-apps address; the developer id string resource is appended to it.
     */
    private static final String OTHER_APPS = "bazaar://collection?slug=by_author&aid=";

    @Before
    public void resetCounters() {
        StartActivity.adsMagnetLoaded = 0;
        StartActivity.adsTapsellLoaded = 0;
    }

    /** StartActivity as the launcher starts it. */
    private static ActivityController<StartActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity that the manifest marks as launcher, so
        // the test reaches StartActivity the way a user would.
        return Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static StartActivity settle(ActivityController<StartActivity> controller) {
        // setup runs create, start, resume and visible in order; idling afterwards runs anything
        // those steps posted to the main thread.
        StartActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        // getNextStartedActivity takes the oldest recorded intent off the queue, or gives null
        // when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startOpensTheMainMenu() {
        StartActivity activity = settle(launch());
        // The start label is expected to carry a custom typeface rather than the default one.
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.start_textview)).getTypeface());
        Intent intent = click(activity, activity.findViewById(R.id.btnStart));
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void rateOtherAppsAndSupportOpenTheirPages() {
        StartActivity activity = settle(launch());
        Intent rate = click(activity, activity.findViewById(R.id.btnRate));
        // Rating uses ACTION_EDIT on the store's details address and is aimed at the store
        // package; other apps uses ACTION_VIEW.
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals(RATE, rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());

        Intent other = click(activity, activity.findViewById(R.id.btnOtherApp));
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(OTHER_APPS + activity.getString(R.string.settings_developer_id), other.getDataString());
        assertEquals("com.farsitel.bazaar", other.getPackage());

        Intent support = click(activity, activity.findViewById(R.id.btnSupport));
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(activity.getString(R.string.settings_contact_us_url), support.getDataString());
    }

    @Test
    public void backShowsTheExitDialog() {
        StartActivity activity = settle(launch());
        activity.onBackPressed();
        // Back is expected to open a dialog instead of closing; cancelling it closes the dialog
        // and leaves the activity running.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // OK finishes and then calls System.exit(0), which must not run in the test JVM.
        activity.onBackPressed();
        // OK is only checked for a listener, not clicked.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).hasOnClickListeners());
        // The dialog's rate button opens the same rate page as the main button and also finishes
        // the activity.
        Intent rate = click(activity, ShadowDialog.getLatestDialog().findViewById(R.id.btnRate));
        assertEquals(RATE, rate.getDataString());
        assertTrue(activity.isFinishing());

        // A new launch is needed because the previous activity is already finishing.
        activity = settle(launch());
        activity.onBackPressed();
        Intent other = click(activity, ShadowDialog.getLatestDialog().findViewById(R.id.btnOtherApp));
        assertTrue(other.getDataString().startsWith(OTHER_APPS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void magnetBannerShowsOnlyADeliveredAd() {
        StartActivity activity = settle(launch());
        // With no ad delivered, both ad containers stay gone and the Magnet counter stays at zero.
        assertEquals(View.GONE, activity.findViewById(R.id.ads_magnet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_tapsell).getVisibility());
        assertEquals(0, StartActivity.adsMagnetLoaded);

        // deliverNextLoad makes the following launch receive an ad; that launch shows the Magnet
        // view and raises the counter to 1.
        MagnetNativeExpress.deliverNextLoad();
        activity = settle(launch());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_magnet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_tapsell).getVisibility());
        assertEquals(1, StartActivity.adsMagnetLoaded);
    }

    @Test
    public void tapsellViewWinsWhenTapsellIsTheTypeAndHadAnAd() {
        MagnetNativeExpress.deliverNextLoad();
        // Only create runs here, so the ad type and the Tapsell counter can be set before start
        // and resume run.
        ActivityController<StartActivity> controller = launch().create();
        Settings.App.AdsType = "tapsell";
        StartActivity.adsTapsellLoaded = 1;
        StartActivity activity = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ads_magnet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_tapsell).getVisibility());
        // The Magnet ad still counts as loaded even though its view stays hidden, because the
        // Tapsell view takes its place.
        assertEquals(1, StartActivity.adsMagnetLoaded);
    }
}
