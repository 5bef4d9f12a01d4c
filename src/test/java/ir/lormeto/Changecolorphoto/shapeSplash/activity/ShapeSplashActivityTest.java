/*
 * Tests ShapeSplashActivity, which shows the photo in gray and lets a shape mask bring back the
 * colour inside it. The tests cover the opening state, replacing the photo from the gallery once
 * storage access is granted, the category and shape rows whose icons Glide loads, dragging,
 * pinching and turning the mask, picking the same shape again to swap inside and outside, and
 * saving. The activity keeps its view, its bitmaps and its sizes in static fields, which the tests
 * read directly. draw makes the view render once so that finalBitmap holds the composed result,
 * and touch builds multi-finger events 20 ms apart.
 */
package ir.lormeto.Changecolorphoto.shapeSplash.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.activity.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ShapeSplashActivityTest {

    ShapeSplashActivity activity;
    TouchImageView view;
    /**
     * Event time for touch; each event advances it by 20 ms so moves arrive in order.
     */
    long t;

    @Before
    public void start() throws Exception {
        // a fresh Glide: a load left running by an earlier test never completes on the reset looper
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // the main menu's shape_splash entry starts the editor with this intent
        activity = Robolectric.buildActivity(ShapeSplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShapeSplashActivity.class)).setup().get();
        // The editor's image view is read from the activity's static field.
        view = ShapeSplashActivity.imageView;
    }

    /** Idles the main looper until Glide has filled every button of the row. */
    void awaitIcons(RecyclerView row) throws InterruptedException {
        // Up to 500 rounds, each advancing the looper's clock by 100 ms and sleeping 20 ms, so
        // loads finishing off the main thread can post back; an empty row never counts as loaded.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean all = row.getChildCount() > 0;
            for (int c = 0; c < row.getChildCount(); c++)
                all &= ((ImageButton) row.getChildAt(c)).getDrawable() != null;
            if (all) return;
            Thread.sleep(20);
        }
        fail("icons not loaded");
    }

    View item(RecyclerView row, int position) {
        // The position must already be laid out, because findViewHolderForAdapterPosition gives
        // null otherwise.
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    Bitmap draw() {
        // The canvas's bitmap is thrown away; the test relies on the draw pass to refresh
        // finalBitmap.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view.finalBitmap;
    }

    int gray(int x, int y) {
        return ShapeSplashActivity.bitmapGray.copy(Bitmap.Config.ARGB_8888, false).getPixel(x, y);
    }

    void touch(int action, float... xy) {
        // xy holds x, y pairs, one per finger; pointer ids run 0 to n-1 in the same order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void opensGrayOnBundledPictureAndGalleryReplacesIt() throws Exception {
        Bitmap main = ShapeSplashActivity.bitmapMain;
        int cx = main.getWidth() / 2, cy = main.getHeight() / 2, g = gray(cx, cy);
        // The view shows the gray bitmap itself, every gray pixel has equal channels, and the
        // source's centre is not gray.
        assertSame(ShapeSplashActivity.bitmapGray, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
        assertNotEquals(Color.red(main.getPixel(cx, cy)), Color.green(main.getPixel(cx, cy)));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.categoryRecyclerView)).getChildCount());
        assertEquals(ShapeSplashActivity.shapeID[0].length, ShapeSplashActivity.shapeRecyclerView.getChildCount());

        // no storage access yet: it is asked for with 123 and the gallery opens on the grant
        activity.findViewById(R.id.shapeGalleryBtn).performClick();
        // The first recorded intent is the permission request itself and is discarded; the request
        // code is read separately.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File picked = File.createTempFile("picked", ".png");
        Bitmap green = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Decoding runs in the background; the loop waits until bitmapMain is replaced, for at
        // most 500 rounds of 20 ms.
        for (int i = 0; i < 500 && ShapeSplashActivity.bitmapMain == main; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored size follows the picked 64 x 48 picture, and the view is again showing the
        // gray bitmap.
        assertEquals(64, ShapeSplashActivity.w);
        assertEquals(48, ShapeSplashActivity.h);
        assertEquals(Color.GREEN, ShapeSplashActivity.bitmapMain.getPixel(5, 5));
        assertSame(ShapeSplashActivity.bitmapGray, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void categoryShowsItsShapesAndShapeSplashesTheMiddle() throws Exception {
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.categoryRecyclerView);
        awaitIcons(categories);
        item(categories, 0).performClick(); // position 0 is category 1
        awaitIcons(categories);
        awaitIcons(ShapeSplashActivity.shapeRecyclerView);
        assertEquals(1, ShapeSplashActivity.categoryIndex);
        assertEquals(ShapeSplashActivity.shapeID[1].length, ShapeSplashActivity.shapeRecyclerView.getChildCount());
        Bitmap icons = Bitmap.createBitmap(categories.getWidth(), categories.getHeight(), Bitmap.Config.ARGB_8888);
        categories.draw(new Canvas(icons));
        int y = icons.getHeight() / 2;
        // The chosen category's icon centre carries one tint and the other category's icon a
        // different one.
        assertEquals(0xFFFF9800, icons.getPixel(item(categories, 0).getLeft() + item(categories, 0).getWidth() / 2, y));
        assertEquals(0xFF9E9E9E, icons.getPixel(item(categories, 1).getLeft() + item(categories, 1).getWidth() / 2, y));

        item(ShapeSplashActivity.shapeRecyclerView, 0).performClick(); // the square
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap result = draw();
        Bitmap main = ShapeSplashActivity.bitmapMain;
        int cx = main.getWidth() / 2, cy = main.getHeight() / 2;
        // With the square picked, the middle shows the colour photo and the corner at (2, 2) stays
        // gray.
        assertEquals(main.getPixel(cx, cy), result.getPixel(cx, cy));
        assertEquals(gray(2, 2), result.getPixel(2, 2));
        int side = (int) (view.factor * view.wMask);   // the square's outline runs at 10 % of its side
        assertEquals(Color.WHITE, result.getPixel(cx - side / 2 + side / 10, cy));
        // Only the selected shape's button carries a LayerDrawable, which marks it as chosen.
        assertTrue(((ImageButton) item(ShapeSplashActivity.shapeRecyclerView, 0)).getDrawable() instanceof LayerDrawable);
        assertFalse(((ImageButton) item(ShapeSplashActivity.shapeRecyclerView, 1)).getDrawable() instanceof LayerDrawable);
    }

    @Test
    public void dragMovesPinchResizesTwoFingersTurn() {
        float x = view.last.x, y = view.last.y;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A one-finger drag by (30, 20) moves the mask's position by the same amount.
        touch(MotionEvent.ACTION_MOVE, 130, 120);
        touch(MotionEvent.ACTION_UP, 130, 120);
        assertEquals(x + 30, view.last.x, 0.01);
        assertEquals(y + 20, view.last.y, 0.01);

        touch(MotionEvent.ACTION_DOWN, 100, 150);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 300, 150);
        // The fingers start 200 apart; at 250 the pinch begins, and 3850 makes the span 3750,
        // fifteen times 250, which takes wMask from 100 to 1500.
        touch(MotionEvent.ACTION_MOVE, 100, 150, 350, 150);     // span 250: the pinch begins
        touch(MotionEvent.ACTION_MOVE, 100, 150, 3850, 150);    // x15
        assertEquals(1500, view.wMask);
        // The mask bitmap is rebuilt at the new width, not only scaled when drawn.
        assertEquals(1500, view.mask.getWidth());
        touch(MotionEvent.ACTION_MOVE, 100, 150, 350, 150);     // /15
        assertEquals(100, view.wMask);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 350, 150);
        touch(MotionEvent.ACTION_UP, 100, 150);
        // Pinching leaves the position where the drag put it.
        assertEquals(x + 30, view.last.x, 0.01);

        touch(MotionEvent.ACTION_DOWN, 100, 150);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 300, 150);
        // The line between the fingers turns from (200, 0) to (0, 200); with y pointing down that
        // is 90 degrees clockwise.
        touch(MotionEvent.ACTION_MOVE, 100, 150, 100, 350);     // a quarter turn clockwise on screen
        assertEquals(90, view.mRotationDegree, 0.01);
    }

    @Test
    public void sameShapeAgainSwapsSides() {
        item(ShapeSplashActivity.shapeRecyclerView, 0).performClick();
        Bitmap main = ShapeSplashActivity.bitmapMain;
        int cx = main.getWidth() / 2, cy = main.getHeight() / 2;
        assertEquals(main.getPixel(cx, cy), draw().getPixel(cx, cy));
        shadowOf(Looper.getMainLooper()).idle();
        item(ShapeSplashActivity.shapeRecyclerView, 0).performClick();
        Bitmap result = draw();
        // Picking the shape that is already chosen swaps the sides: the middle turns gray and the
        // outside shows colour.
        assertEquals(gray(cx, cy), result.getPixel(cx, cy));
        assertEquals(main.getPixel(2, 2), result.getPixel(2, 2));
    }

    @Test
    public void saveWritesJpegAndOpensShare() {
        item(ShapeSplashActivity.shapeRecyclerView, 0).performClick();
        draw();
        activity.findViewById(R.id.shapeSaveBtn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imageSaveLocation"));
        // The JPEG goes to a "Change Color" folder at the top of external storage and keeps the
        // photo's full w x h size.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Change Color"), saved.getParentFile());
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(ShapeSplashActivity.w, jpeg.getWidth());
        assertEquals(ShapeSplashActivity.h, jpeg.getHeight());
    }
}
