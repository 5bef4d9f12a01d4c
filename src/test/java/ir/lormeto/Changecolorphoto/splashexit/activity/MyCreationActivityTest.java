/*
 * Tests the saved-pictures grid reached from the menu's My Creation entry, using JPEG files
 * written into the "Change Color" folder of external storage. An empty folder gives the NONE
 * toast. With pictures, each file gets a cell: the icon opens a full-screen dialog, share starts a
 * chooser around a send intent carrying the file, and delete, after confirmation, removes the file
 * and the cell. Deleting the last picture brings the toast back. A cell scrolled into view must
 * open its own picture.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static ir.lormeto.Changecolorphoto.splashexit.MenuRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private static final String NONE = "عکس یافت نشد..";

    /**
     * Writes a 64 by 64 JPEG of opaque random pixels; the fixed seed makes every file identical on
     * each run.
     */
    private static void picture(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        for (int i = 0; i < 64 * 64; i++) b.setPixel(i % 64, i / 64, 0xff000000 | r.nextInt());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Opens the gallery through the menu's click, so it receives the intent the menu builds.
     */
    private static MyCreationActivity open() {
        SplashActivity a = menu();
        a.findViewById(R.id.ll_Mycreation).performClick();
        return Robolectric.buildActivity(MyCreationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static void delete(GridView grid) {
        // Idles so the grid has laid out its cells before the first one is tapped; the second idle
        // lets the deletion reach the adapter.
        idle();
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Confirms the delete in the alert dialog that the delete button shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void savedPicturesShowFullScreenShareAndDelete() throws Exception {
        fresh();
        online(false);
        open();
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        File dir = new File(Environment.getExternalStorageDirectory(), "Change Color");
        dir.mkdirs();
        File one = new File(dir, "1.jpg"), two = new File(dir, "2.jpg");
        picture(one);
        picture(two);
        MyCreationActivity m = open();
        GridView grid = (GridView) m.findViewById(R.id.grid_my_creation);
        assertEquals(2, grid.getAdapter().getCount());
        idle();
        View cell = grid.getChildAt(0);
        // Utils.IMAGEALLARY holds the paths in grid order, so this is the first cell's file.
        String first = Utils.IMAGEALLARY.get(0);

        cell.findViewById(R.id.imgIcon).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.imgDisplay)).getDrawable());
        full.dismiss();

        cell.findViewById(R.id.imgShare).performClick();
        // The started intent is a chooser; the send intent it wraps is under EXTRA_INTENT.
        Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(first)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        delete(grid);
        assertFalse(new File(first).exists());
        assertEquals(1, grid.getAdapter().getCount());
        // No toast appears while a picture remains.
        assertNull(ShadowToast.getTextOfLatestToast());
        delete(grid);
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(one.exists() || two.exists());
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrolledCellShowsItsOwnPicture() throws Exception {
        fresh();
        online(false);
        File dir = new File(Environment.getExternalStorageDirectory(), "Change Color");
        dir.mkdirs();
        // Twelve pictures make the grid taller than the screen, so scrolling by its height brings
        // in cells that reuse the views of earlier positions.
        for (int i = 0; i < 12; i++) picture(new File(dir, i + ".jpg"));
        GridView grid = (GridView) open().findViewById(R.id.grid_my_creation);
        idle();
        grid.scrollListBy(grid.getHeight());
        idle();
        View cell = grid.getChildAt(grid.getChildCount() - 1);
        int position = grid.getPositionForView(cell);
        cell.findViewById(R.id.imgIcon).performClick();
        ImageView full = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imgDisplay);
        // mUri is the ImageView field set by setImageURI, so this checks that the dialog loaded
        // the path at the tapped cell's own position.
        assertEquals(Uri.parse(Utils.IMAGEALLARY.get(position)), ReflectionHelpers.getField(full, "mUri"));
    }
}
