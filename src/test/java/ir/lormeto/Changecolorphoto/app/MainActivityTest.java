/*
 * Exercises the photo-recolouring editor MainActivity under Robolectric: it opens on a bundled
 * picture shown in gray, the picture can be replaced from the gallery or the camera, and the
 * colour, gray and tint brushes, zoom, pan and fit, the radius, opacity and offset bars, undo and
 * reset, and save and share are each checked. The editor keeps its state in static fields (tiv,
 * colorBitmap, vector, the bars), so each test opens a fresh activity through start and reads
 * those statics afterwards. Background work is awaited with waitFor, which sleeps and drains the
 * main looper in turns. A content provider registered as "media" records each path handed to the
 * media scanner in scanned.
 */
package ir.lormeto.Changecolorphoto.app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Filled by the provider's call and read by waitFor's polling; a copy-on-write list lets adds
     * and reads overlap without ConcurrentModificationException.
     */
    static final List<String> scanned = new CopyOnWriteArrayList<>();
    Application app;
    MainActivity activity;
    TouchImageView tiv;

    /** Stands in for the media provider the scanner connection talks to. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // arg is the scanned file's path; the save test compares it with the saved file's
            // canonical path.
            scanned.add(arg);
            return new Bundle();
        }

        /**
         * The remaining members only satisfy ContentProvider; the editor is not expected to query
         * or change this provider.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        scanned.clear();
        // "media" is MediaStore's authority, so scanner traffic reaches this stub rather than a
        // real media store.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Opens the editor the way the main menu does. */
    public static MainActivity start(Application app) {
        // setup runs the whole lifecycle, so the view and its picture are in place when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    private void start() {
        activity = start(app);
        // Re-read after each start, since the test expects the static to refer to the newest
        // activity's view.
        tiv = MainActivity.tiv;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls until done is true, failing after 3000 rounds of 10 ms, about 30 seconds of
        // sleeping; each round also runs what the main looper has queued.
        for (int i = 0; !done.call(); i++) {
            assertTrue(i < 3000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A stroke along the picture's row y from x0 to x1 (picture pixels), made with the finger. */
    static void stroke(TouchImageView tiv, float x0, float x1, float y) {
        float[] p = {x0, y, x1, y};
        // mapPoints converts both picture points to view coordinates in place, so the touches land
        // where those picture pixels are drawn.
        tiv.getImageMatrix().mapPoints(p);
        tiv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // Four moves at 25, 50, 75 and 100 percent of the way; for x0 = 80 and x1 = 160 they cover
        // picture x 100, 120, 140 and 160 after being mapped.
        for (int i = 1; i <= 4; i++) {
            tiv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[0] + (p[2] - p[0]) * i / 4, p[1], 0));
        }
        tiv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[2], p[1], 0));
    }

    static boolean gray(int c) {
        // Gray means red and blue each lie within 7 of green; for example, (100, 104, 98) counts
        // as gray and (200, 30, 30) does not.
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.blue(c) - Color.green(c)) < 8;
    }

    static boolean red(int c) {
        // For example, (255, 0, 0) counts as red, but (140, 0, 0) does not because its red is too
        // dark.
        return Color.red(c) > 150 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    /** A size x size picture: a red disk on blue. */
    static void picture(File file, int size) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The disk is centred with radius size/3: for size 240 it is centred at (120, 120) with
        // radius 80, so the centre is red and the corners are blue.
        new Canvas(b).drawCircle(size / 2f, size / 2f, size / 3f, paint);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Answers the gallery chooser the editor opened with a new size x size picture. */
    static void deliverPicked(MainActivity activity, int size) throws Exception {
        // The old reference is captured before the result is delivered, so waitFor can detect the
        // replacement by identity.
        final Bitmap old = MainActivity.colorBitmap;
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery request is a chooser whose wrapped intent, in EXTRA_INTENT, must be
        // GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File file = new File(activity.getCacheDir(), "pick" + size + ".png");
        picture(file, size);
        // -1 is Activity.RESULT_OK; the picked file comes back as a file Uri in the result's data.
        shadowOf(activity).receiveResult(chooser.intent, -1, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> MainActivity.colorBitmap != old);
    }

    /** New picture from the gallery, storage access already granted. */
    static void pickFromGallery(MainActivity activity, int size) throws Exception {
        // This presumes storage access is already granted; otherwise the permission request comes
        // first and deliverPicked finds no chooser.
        activity.findViewById(R.id.newBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_item).performClick();
        deliverPicked(activity, size);
    }

    @Test
    public void opensOnBundledPictureInGrayWithTipUntilDontShow() {
        start();
        // The bundled picture is 400 wide; its centre (200, 150) is red in the colour bitmap but
        // gray in the drawing.
        assertEquals(400, tiv.drawingBitmap.getWidth());
        assertTrue(red(MainActivity.colorBitmap.getPixel(200, 150)));
        assertTrue(gray(tiv.drawingBitmap.getPixel(200, 150)));
        // The gray still follows the brightness of the source, so the centre and the corner differ
        // in value.
        assertNotEquals(Color.red(tiv.drawingBitmap.getPixel(200, 150)), Color.red(tiv.drawingBitmap.getPixel(5, 5)));
        // fitted: the picture fills the view's width, centred
        float[] corner = {400, 300};
        tiv.getImageMatrix().mapPoints(corner);
        // Mapping the picture's far corner (400, 300) lands on the view's right edge, which shows
        // the picture is fitted to the view's width.
        assertEquals(tiv.getWidth(), corner[0], 0.5);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.dismiss).performClick();
        // Dismissing alone brings the tip back on the next start; after dont_show and then
        // dismiss, the next start shows no new dialog, so the count stays the same.
        start();
        tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.dont_show).performClick();
        tip.findViewById(R.id.dismiss).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newPictureAsksForStorageThenReplacesPictureAndDrawing() throws Exception {
        start();
        activity.findViewById(R.id.newBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_item).performClick();
        // Without storage access the click is expected to ask for it with request code 123 and to
        // start no chooser yet.
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting access and then reporting the result lets the editor open the chooser it had
        // put off.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        deliverPicked(activity, 240);
        // The drawing takes the new picture's size of 240 and starts all gray.
        assertEquals(240, tiv.drawingBitmap.getWidth());
        assertTrue(gray(tiv.drawingBitmap.getPixel(120, 120)));

        stroke(tiv, 80, 160, 120);
        activity.findViewById(R.id.newBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_item).performClick();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to cameraImageUri rather than returning data, so the test writes the
        // file there and then delivers a null data intent.
        picture(new File(activity.cameraImageUri.getPath()), 160);
        shadowOf(activity).receiveResult(camera.intent, -1, null);
        waitFor(() -> MainActivity.colorBitmap.getWidth() == 160);
        assertEquals(160, tiv.drawingBitmap.getWidth());
        assertTrue(gray(tiv.drawingBitmap.getPixel(80, 80)));
        // A new picture drops the strokes made on the old one and resets the undo index to 0.
        assertEquals(0, MainActivity.vector.size());
        assertEquals(0, tiv.currentImageIndex);
    }

    @Test
    public void colourGrayAndTintBrushesPaintTheirPixels() {
        start();
        stroke(tiv, 120, 280, 150);
        // The default brush is the colour brush: it brings back the original red under the stroke,
        // while row 40 outside the stroke stays gray.
        assertTrue(red(tiv.drawingBitmap.getPixel(200, 150)));
        assertTrue(gray(tiv.drawingBitmap.getPixel(200, 40)));

        activity.findViewById(R.id.grayBtn).performClick();
        stroke(tiv, 120, 280, 150);
        assertTrue(gray(tiv.drawingBitmap.getPixel(200, 150)));

        activity.findViewById(R.id.recolorBtn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View swatches = ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) swatches).getChildAt(4).performClick(); // hue 120: green
        // Confirming the picker switches to the tint brush with the chosen hue; idling runs any
        // change posted by the dialog.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        stroke(tiv, 120, 280, 150);
        int c = tiv.drawingBitmap.getPixel(200, 150);
        assertTrue(Integer.toHexString(c), Color.green(c) > 40 && Color.red(c) < 10 && Color.blue(c) < 10);

        int[] colors = new int[3];
        // The stored stroke colours show how each brush is recorded: -1 for the colour brush, -2
        // for the gray brush, and the full ARGB colour for a tint.
        for (int i = 0; i < 3; i++) colors[i] = ((MyPath) MainActivity.vector.get(i)).color;
        assertArrayEquals(new int[]{-1, -2, 0xFF00FF00}, colors);
    }

    /**
     * Two pointers level with the view's centre, each spread pixels to one side, so their distance
     * is 2 x spread: 100 for spread 50 and 200 for spread 100.
     */
    private MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        float cx = tiv.getWidth() / 2f, cy = tiv.getHeight() / 2f;
        coords[0].x = cx - spread;
        coords[0].y = coords[1].y = cy;
        coords[1].x = cx + spread;
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoomPanFitBarsAndOffset() {
        start();
        Matrix fitted = new Matrix(tiv.getImageMatrix());
        activity.findViewById(R.id.zoomBtn).performClick();
        float cx = tiv.getWidth() / 2f, cy = tiv.getHeight() / 2f;
        tiv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx - 50, cy, 0));
        // The second finger goes down at index 1; when it moves out from 100 to 200 apart the span
        // doubles, so saveScale becomes 2.
        tiv.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        tiv.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100));
        tiv.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        assertEquals(2, tiv.saveScale, 0.01);
        // The brush radius is divided by the zoom, so at scale 2 it is half of progress + 50.
        assertEquals((MainActivity.radiusBar.getProgress() + 50) / 2f, tiv.radius, 0.01);
        float[] before = new float[9], after = new float[9];
        tiv.getImageMatrix().getValues(before);
        // The finger left after the pinch is at cx - 100; moving it to cx - 130 pans by -30, and
        // the scale stays at twice the fitted one.
        tiv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx - 130, cy, 0));
        tiv.getImageMatrix().getValues(after);
        assertEquals(2 * fittedScale(fitted), after[Matrix.MSCALE_X], 0.01);
        assertEquals(before[Matrix.MTRANS_X] - 30, after[Matrix.MTRANS_X], 0.01);
        activity.findViewById(R.id.fitBtn).performClick();
        // Fit returns to scale 1 and to exactly the matrix the picture had when it was first
        // fitted.
        assertEquals(1, tiv.saveScale, 0);
        assertEquals(fitted, tiv.getImageMatrix());

        BrushView brush = MainActivity.brushView;
        activity.onStartTrackingTouch(MainActivity.radiusBar);
        assertEquals(View.VISIBLE, brush.getVisibility());
        // At scale 1, progress 150 gives a radius of 150 + 50 = 200, used by the brush's stroke
        // width and by the preview circle alike.
        MainActivity.radiusBar.setProgress(150);
        assertEquals(200, tiv.radius, 0);
        assertEquals(200, tiv.brushPaint.getStrokeWidth(), 0);
        assertEquals(200, brush.radius, 0);
        activity.onStopTrackingTouch(MainActivity.radiusBar);
        assertEquals(View.INVISIBLE, brush.getVisibility());
        MainActivity.opacityBar.setProgress(100);
        // The test expects an opacity of 100 to give the brush paint an alpha of 115 and the
        // preview an alpha of 100.
        assertEquals(115, tiv.brushPaint.getAlpha());
        assertEquals(100, brush.brushSize.paint.getAlpha());

        activity.findViewById(R.id.offsetBtn).performClick();
        assertEquals(View.VISIBLE, activity.offsetLayout.getVisibility());
        activity.onStartTrackingTouch(MainActivity.offsetBar);
        assertEquals(View.VISIBLE, activity.offsetDemo.getVisibility());
        MainActivity.offsetBar.setProgress(40);
        activity.findViewById(R.id.offsetOk).performClick();
        assertEquals(View.INVISIBLE, activity.offsetLayout.getVisibility());
        activity.findViewById(R.id.colorBtn).performClick();
        float[] p = {200, 150};
        tiv.getImageMatrix().mapPoints(p);
        tiv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1] + 40, 0));
        // The touch lands 40 view pixels below the mapped point (200, 150), yet the path starts on
        // picture row 150, so an offset of 40 moves the painted point above the finger.
        assertEquals(150, tiv.currentPath.points.get(0).y, 0.5);
    }

    /**
     * MSCALE_X of the fitted matrix is the picture-to-view scale at zoom 1.
     */
    private static float fittedScale(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Test
    public void undoTakesBackLastStrokeAndResetClearsAll() {
        start();
        stroke(tiv, 120, 280, 150);
        stroke(tiv, 120, 280, 100);
        activity.findViewById(R.id.undoBtn).performClick();
        // Undo removes only the later stroke, on row 100: the row 150 stroke stays red while row
        // 60 is gray again.
        assertEquals(1, MainActivity.vector.size());
        assertEquals(1, tiv.currentImageIndex);
        assertTrue(red(tiv.drawingBitmap.getPixel(200, 150)));
        assertTrue(gray(tiv.drawingBitmap.getPixel(200, 60)));
        stroke(tiv, 120, 280, 100);
        activity.findViewById(R.id.resetBtn).performClick();
        // Reset asks first; pressing the dialog's save button clears every stroke and the undo
        // index.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(0, MainActivity.vector.size());
        assertEquals(0, tiv.currentImageIndex);
        assertTrue(gray(tiv.drawingBitmap.getPixel(200, 150)));
    }

    @Test
    public void undoWithNoStrokeLeftChangesNothing() {
        start();
        stroke(tiv, 120, 280, 150);
        activity.findViewById(R.id.undoBtn).performClick();
        Bitmap drawing = tiv.drawingBitmap;
        activity.findViewById(R.id.undoBtn).performClick();
        // With no stroke left, a second undo keeps the same bitmap object and changes nothing.
        assertSame(drawing, tiv.drawingBitmap);
        assertEquals(0, MainActivity.vector.size());
        assertEquals(0, tiv.currentImageIndex);
        assertTrue(gray(drawing.getPixel(200, 150)));
    }

    @Test
    public void saveWritesScannedJpegAndOpensShare() throws Exception {
        start();
        stroke(tiv, 120, 280, 150);
        activity.findViewById(R.id.saveBtn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // ShareActivity receives the written file's path in the "imageSaveLocation" extra; the
        // file lies in a folder named "Change Color".
        File saved = new File(share.getStringExtra("imageSaveLocation"));
        assertEquals("Change Color", saved.getParentFile().getName());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(red(jpeg.getPixel(200, 150)) && gray(jpeg.getPixel(200, 40)));
        // The save counts as finished only once the media scanner has been handed the file's
        // canonical path.
        waitFor(() -> scanned.contains(saved.getCanonicalPath()));
    }

    @Test
    public void shareSavesStrokesReplayedAt1100Px() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        pickFromGallery(activity, 2200);
        // A 2200 pixel picture is shown at a working width of 550, a quarter of its size.
        assertEquals(550, tiv.drawingBitmap.getWidth());
        stroke(tiv, 200, 350, 275);
        activity.findViewById(R.id.shareBtn).performClick();
        Intent[] share = new Intent[1];
        // Sharing runs in the background; each poll takes one started intent, and intents without
        // a component are passed over until ShareActivity's appears.
        waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null && share[0].getComponent() != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        Bitmap jpeg = BitmapFactory.decodeFile(share[0].getStringExtra("imageSaveLocation"));
        assertEquals(1100, jpeg.getWidth());
        // Strokes are replayed on an 1100 pixel copy, twice the working width, so the stroke on
        // row 275 shows up around row 550 while row 300 stays gray.
        assertTrue(red(jpeg.getPixel(550, 550)));
        assertTrue(gray(jpeg.getPixel(550, 300)));
    }
}
