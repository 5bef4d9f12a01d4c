/*
 * Checks that the app's launcher entry resolves to StartActivity and that its four buttons are on
 * screen once the lifecycle and the main looper have settled. The texts are gathered by walking
 * the window's view tree depth first, and the picture is drawn from the decor view into a bitmap
 * of the same size.
 */
package ir.lormeto.Changecolorphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrovio.mylibrary.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the activity that the manifest marks as LAUNCHER, as a launcher does,
 * prints the texts it shows and writes a picture of its window to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheStartScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolves the launcher component by name; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during setup before anything is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StartActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Start screen shows:" + texts);
        for (int id : new int[]{com.telrovio.mylibrary.R.id.btnStart, com.telrovio.mylibrary.R.id.btnRate,
                com.telrovio.mylibrary.R.id.btnOtherApp, com.telrovio.mylibrary.R.id.btnSupport}) {
            // isShown is true only when the view and every ancestor are visible and the view is
            // attached to a window.
            assertTrue(activity.findViewById(id).isShown());
        }

        // createBitmap throws for a zero width or height, so a window that was never measured
        // still yields a 1 x 1 picture.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        // The path is relative to the working directory, so mkdirs creates the target folder there
        // if it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + png.getAbsolutePath());
    }

    /**
     * Visits in pre-order: a view's own text comes before its children's texts. Each shown
     * TextView adds one line indented by two spaces. A hidden group is still walked, but none of
     * its children pass isShown.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
