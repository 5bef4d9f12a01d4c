/*
 * Tests the screen the editor starts after a save, using the intent captured from a real save in
 * the editor. The screen shows the saved bitmap and a progress bar; when the bar reaches 100, the
 * save label appears and the home button becomes visible. Home and back both return to the menu.
 * The share buttons send the saved file through a chooser or straight to one installed package, or
 * show a toast when that package is missing. A rate dialog comes on the first visit and again only
 * after four visits without one, whether the user rated or declined.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.app.MainActivity;
import ir.lormeto.Changecolorphoto.app.MainActivityTest;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    Application app;
    Intent saved;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.dialog = true;
        // Registers the test's provider under the "media" authority, where MediaStore inserts made
        // during the save are sent.
        Robolectric.setupContentProvider(MainActivityTest.MediaProvider.class, "media");
        // the editor's save opens this screen
        MainActivity editor = MainActivityTest.start(app);
        editor.findViewById(R.id.saveBtn).performClick();
        // Kept and reused by every visit, so each test opens the screen for the same saved file.
        saved = shadowOf(editor).getNextStartedActivity();
    }

    private ShareActivity visit() {
        return Robolectric.buildActivity(ShareActivity.class, saved).setup().get();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void showsSavedPictureThenHomeBackAndShareButtons() throws Exception {
        ShareActivity share = visit();
        ImageView image = (ImageView) share.findViewById(R.id.main_share_image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        ProgressBar bar = (ProgressBar) share.findViewById(R.id.progressBar);
        View home = share.findViewById(R.id.icHome);
        assertEquals(View.INVISIBLE, home.getVisibility());
        // The bar fills over time, so the checks that follow wait for it to reach 100.
        MainActivityTest.waitFor(() -> bar.getProgress() == 100);
        assertEquals("ذخیره شد", ((TextView) share.findViewById(R.id.txt_save)).getText().toString());
        assertEquals(View.VISIBLE, home.getVisibility());

        home.performClick();
        Intent menu = shadowOf(share).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), target(menu));
        // CLEAR_TOP brings back an existing menu and drops what is above it, instead of stacking
        // another copy.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        share.onBackPressed();
        assertEquals(SplashActivity.class.getName(), target(shadowOf(share).getNextStartedActivity()));

        // The save location extra names the file that every share must carry.
        Uri picture = Uri.fromFile(new File(saved.getStringExtra("imageSaveLocation")));
        share.findViewById(R.id.ivMore).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Makes startActivity fail for intents that no installed activity handles, which is how
        // the first share button detects its app is missing.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        // Registers an activity that accepts image sends for the package the next button targets,
        // so the app finds it installed and sends to it directly.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        share.findViewById(R.id.ivWhatsapp).performClick();
        send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Visits the screen and tells whether the rate dialog came; if so, taps the given button. */
    private boolean rateDialogOn(int button) {
        // Counts the dialogs shown before the visit; a larger count afterwards means this visit
        // showed one.
        int shown = ShadowDialog.getShownDialogs().size();
        visit();
        // Advances the main looper three seconds so a dialog posted with a delay has time to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (ShadowDialog.getShownDialogs().size() == shown) return false;
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return true;
    }

    @Test
    public void rateDialogOnFirstVisitThenEveryFifthAfterRating() {
        assertTrue(rateDialogOn(R.id.rate));
        // Tapping rate starts a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // Four visits pass without a dialog, and the fifth brings it back.
        for (int i = 0; i < 4; i++) assertFalse(rateDialogOn(R.id.rate));
        assertTrue(rateDialogOn(R.id.nothanks));
        for (int i = 0; i < 4; i++) assertFalse(rateDialogOn(R.id.rate)); // declined: as after rating
        assertTrue(rateDialogOn(R.id.remindlater));
        // Remind-later leaves the count at 1 and the app unrated.
        assertEquals(1, Utils.getPref(app, "dialog_count"));
        assertFalse(Utils.getBoolPref(app, "isRated"));
        assertFalse(rateDialogOn(R.id.rate)); // later: not again while the app runs
    }
}
