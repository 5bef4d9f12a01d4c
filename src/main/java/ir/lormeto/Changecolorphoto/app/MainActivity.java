/*
 * Runs a color-splash editor: a photo is loaded into colorBitmap, a grayscale copy is derived, and
 * the user paints on the TouchImageView so strokes reveal the color image, the gray image or a
 * tinted gray image, chosen by the coloring code -1, -2 or an ARGB tint. The toolbar buttons all
 * route through one onClick switch, and the seek bars set brush radius, opacity and a touch offset
 * preview. Bitmaps, bars, the view and the stroke vector are static fields shared with the inner
 * dialogs, Glide targets and the save task. Undo restores numbered JPEG snapshots from a temp
 * folder, while sharing reloads the source at higher resolution and replays each recorded MyPath
 * stroke on a worker thread before saving.
 */
package ir.lormeto.Changecolorphoto.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.activity.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Implements the click and seek-bar listeners itself, so onClick and the three seek-bar callbacks
 * dispatch on the view id; an id without a matching case is ignored.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Held statically so the inner dialogs, Glide targets and save task reach the same bars,
     * bitmaps, view and stroke list; onCreate assigns them, so they are null until it has run.
     */
    static SeekBar radiusBar, opacityBar, offsetBar;
    /**
     * Raw list of stroke records: saveImage(Bitmap) casts each element to MyPath and undo drops
     * the last one, so it must stay in drawing order.
     */
    static Vector vector;
    static TouchImageView tiv;
    /**
     * colorBitmap is the loaded photo; grayBitmap is its desaturated copy, rebuilt by toGrayScale
     * on each new image, reset or tint.
     */
    static Bitmap colorBitmap, grayBitmap;
    static BrushView brushView;
    private String userChoosenTask;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Folder of undo snapshots named canvasLog<index>.jpg; clearTempBitmap empties it whenever a
     * fresh drawing starts.
     */
    static String tempDrawPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ColorSplashBlueFish";
    static File tempDrawPathFile;
    Uri cameraImageUri;
    /**
     * btnbgColor marks an idle tool button and btnbgColorCurrent the active one; 0x191919 has a
     * zero alpha byte, so as an ARGB color it is transparent.
     */
    int btnbgColor = 0x191919, btnbgColorCurrent = Color.DKGRAY;
    ImageButton newBtn, resetBtn, undoBtn, fitBtn, saveBtn, shareBtn, colorBtn, recolorBtn, grayBtn, zoomBtn, offsetBtn;
    /**
     * Replaced by a new timestamped file on each cameraIntent call.
     */
    File cameraImage = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
    Button offsetOk;
    ProgressDialog videoLoader;
    ImageView prView, offsetDemo;
    LinearLayout offsetLayout;
    /**
     * Starting color for the tint picker, then the last accepted tint; 0xFFFF0000 is opaque red.
     */
    int currentBackgroundColor = 0xFFFF0000;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Hand icon, scaled to 120 by 120 in onCreate, drawn below the circle in the offset preview.
     */
    Bitmap hand;

    /**
     * Glide requests the picked image sized for 512 by 512, so large photos are downscaled before
     * editing. The result replaces colorBitmap, and the rest mirrors the ResetDialog confirm: a
     * new gray copy, an emptied snapshot folder, a fresh drawing at scale 1, the color tool
     * highlighted and the stroke list cleared.
     */
    private SimpleTarget gTarget = new SimpleTarget<Bitmap>(512, 512) {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            colorBitmap = resource;
            grayBitmap = toGrayScale(colorBitmap);
            clearTempBitmap();
            tiv.initDrawing();
            tiv.saveScale = 1;
            tiv.fitScreen();
            tiv.updatePreviewPaint();
            tiv.updatePaintBrush();
            grayBtn.setBackgroundColor(btnbgColor);
            zoomBtn.setBackgroundColor(btnbgColor);
            colorBtn.setBackgroundColor(btnbgColorCurrent);
            recolorBtn.setBackgroundColor(btnbgColor);
            // The old strokes belong to the previous image, and both undo and the full-size save
            // read this list, so it is emptied here.
            vector.clear();
        }
    };

    /**
     * Share path: the same source is loaded again at up to 1100 by 1100 and handed to SaveThread,
     * which replays the strokes on it off the UI thread.
     */
    private SimpleTarget saveTarget = new SimpleTarget<Bitmap>(1100, 1100) {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            new SaveThread().execute(resource);
        }
    };
    ProgressDialog saveLoader;

    /**
     * The camera writes the photo to a new millisecond-named JPEG at the storage root via
     * EXTRA_OUTPUT, so onCaptureImageResult reloads from cameraImageUri rather than reading the
     * returned intent.
     */
    private void cameraIntent() {
        cameraImage = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
        cameraImageUri = Uri.fromFile(cameraImage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens a chooser for any image type; the picked URI comes back through onActivityResult with
     * SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Builds a new interstitial with the unit id from resources; only errors are logged, the other
     * callbacks do nothing.
     */
    private void initFBInterstitial(Context ctx) {
        this.interstitialAd = new com.facebook.ads.InterstitialAd(this, ctx.getResources().getString(R.string.fb_interstitial));
        this.interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }

            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Error", "Error" + adError.getErrorMessage());
            }

            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
    }

    /**
     * True only when an active network exists and reports connected; a null active network gives
     * false.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts a load only when an ad object exists and has not loaded yet, so an already loaded ad
     * is not requested again.
     */
    private void loadFBInterstitial() {
        if (this.interstitialAd != null && !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }
    }

    /**
     * The intent is not read: the camera wrote to cameraImageUri, so Glide loads that file into
     * gTarget. The ad shows only if one has finished loading.
     */
    private void onCaptureImageResult(Intent intent) {
        Glide.with(this).load(cameraImageUri).asBitmap().into(gTarget);
        showFBInterstitial();
    }

    /**
     * Keeps the picked URI in cameraImageUri so a later share reloads this same image at higher
     * resolution.
     */
    private void onSelectFromGalleryResult(Intent intent) {
        cameraImageUri = intent.getData();
        Glide.with(this).load(intent.getData()).asBitmap().into(gTarget);
        showFBInterstitial();
    }

    private void selectImage() {
        AddPhotoDialog dialog = new AddPhotoDialog(this);
        dialog.show();
    }

    /**
     * Creates the snapshot folder if it is missing, then deletes each entry listed directly inside
     * it.
     */
    void clearTempBitmap() {
        tempDrawPathFile = new File(tempDrawPath);
        if (!tempDrawPathFile.exists()) {
            tempDrawPathFile.mkdirs();
        }
        if (tempDrawPathFile.isDirectory()) {
            String[] children = tempDrawPathFile.list();
            for (int i = 0; i < children.length; i++) {
                new File(tempDrawPathFile, children[i]).delete();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    Context context;

    /**
     * Tool buttons set tiv.mode to 0 for the three paint sources and 1 for zoom, and move the
     * highlight so only the chosen one of color, recolor, gray and zoom shows btnbgColorCurrent.
     */
    public void onClick(View view) {
        Log.wtf("Click : ", "Inside onclick");
        switch (view.getId()) {
            case R.id.offsetOk:
                offsetBtn.setBackgroundColor(btnbgColor);
                offsetLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.recolorBtn:
                tiv.mode = 0;
                colorBtn.setBackgroundColor(btnbgColor);
                zoomBtn.setBackgroundColor(btnbgColor);
                recolorBtn.setBackgroundColor(btnbgColorCurrent);
                grayBtn.setBackgroundColor(btnbgColor);

                // The picker starts at the last accepted tint; live selection does nothing, only
                // the positive button applies a color.
                ColorPickerDialogBuilder
                        .with(context)
                        .setTitle("انتخاب رنگ")
                        .initialColor(currentBackgroundColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("باشه", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // A fresh gray copy is made each time so tints do not stack:
                                // picking blue after red tints plain gray, not the red image.
                                currentBackgroundColor = selectedColor;
                                grayBitmap = toGrayScale(colorBitmap);
                                Canvas canvas = new Canvas(grayBitmap);
                                Paint grayPaint = new Paint();
                                // Unpacks the ARGB channels of the int; for 0xFF3366CC this gives
                                // r 51, g 102, b 204 and a 255.
                                float r = (selectedColor >> 16) & 0xff;
                                float g = (selectedColor >> 8) & 0xff;
                                float b = selectedColor & 0xff;
                                float a = (selectedColor >> 24) & 0xff;
                                // Diagonal matrix scales each channel by its tint fraction: with
                                // the values above, a gray pixel of 200 becomes about 40 red, 80
                                // green and 159 blue, and alpha 255 is kept at 255/256 of itself.
                                float[] tintMatrix = {
                                        r / 256, 0, 0, 0, 0,
                                        0, g / 256, 0, 0, 0,
                                        0, 0, b / 256, 0, 0,
                                        0, 0, 0, a / 256, 0
                                };
                                grayPaint
                                        .setColorFilter(new ColorMatrixColorFilter(tintMatrix));
                                canvas.drawBitmap(grayBitmap, 0, 0, grayPaint);
                                // The tinted bitmap becomes the brush source, and updateRefMetrix
                                // and changeShaderBitmap run after the swap.
                                tiv.splashBitmap = grayBitmap;
                                tiv.updateRefMetrix();
                                tiv.changeShaderBitmap();
                                // coloring uses the same codes saveImage(Bitmap) reads from
                                // path.color: -1 for color, -2 for gray, otherwise the ARGB tint.
                                tiv.coloring = selectedColor;
                            }
                        })
                        .setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.grayBtn:
                tiv.mode = 0;
                recolorBtn.setBackgroundColor(btnbgColor);
                colorBtn.setBackgroundColor(btnbgColor);
                zoomBtn.setBackgroundColor(btnbgColor);
                grayBtn.setBackgroundColor(btnbgColorCurrent);
                // Gray tool: the brush source is a new untinted gray copy, under code -2.
                tiv.splashBitmap = toGrayScale(colorBitmap);
                tiv.updateRefMetrix();
                tiv.changeShaderBitmap();
                tiv.coloring = -2;
                break;

            case R.id.zoomBtn:
                tiv.mode = 1;
                recolorBtn.setBackgroundColor(btnbgColor);
                grayBtn.setBackgroundColor(btnbgColor);
                colorBtn.setBackgroundColor(btnbgColor);
                zoomBtn.setBackgroundColor(btnbgColorCurrent);
                break;

            case R.id.colorBtn:
                tiv.mode = 0;
                recolorBtn.setBackgroundColor(btnbgColor);
                grayBtn.setBackgroundColor(btnbgColor);
                zoomBtn.setBackgroundColor(btnbgColor);
                colorBtn.setBackgroundColor(btnbgColorCurrent);

                // Color tool paints straight from the loaded photo, under code -1.
                tiv.splashBitmap = colorBitmap;
                tiv.updateRefMetrix();
                tiv.changeShaderBitmap();
                tiv.coloring = -1;
                break;

            case R.id.saveBtn:
                saveImage();
                break;
            case R.id.shareBtn:
                // Falls back to the bundled drawable, the same image onCreate shows, when no photo
                // has been picked or captured.
                Glide.with(this).load(cameraImageUri != null ? cameraImageUri : R.drawable.me).asBitmap().into(saveTarget);
                break;

            case R.id.offsetBtn:
                offsetBtn.setBackgroundColor(btnbgColorCurrent);
                offsetLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.undoBtn:
                // Undo step: with currentImageIndex 3 it loads canvasLog2.jpg, deletes
                // canvasLog3.jpg, sets the index to 2 and drops the last stroke record. Nothing
                // happens when the previous snapshot file is missing.
                String currentPath = tempDrawPath + "/canvasLog" + (tiv.currentImageIndex - 1) + ".jpg";
                Log.wtf("Current Image ", currentPath);
                File currentimageandIndex = new File(currentPath);
                if (currentimageandIndex.exists()) {
                    tiv.drawingBitmap = null;
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // A mutable decode is required because the canvas is rebound to this bitmap,
                    // and a Canvas can only draw into a mutable bitmap.
                    option.inMutable = true;
                    tiv.drawingBitmap = BitmapFactory.decodeFile(currentPath, option);
                    tiv.setImageBitmap(tiv.drawingBitmap);
                    tiv.canvas.setBitmap(tiv.drawingBitmap);
                    File fdelete = new File(tempDrawPath + "/canvasLog" + tiv.currentImageIndex + ".jpg");
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                    tiv.currentImageIndex--;
                    // Keeps the stroke list in step with the snapshots so the full-size save does
                    // not replay the undone stroke.
                    vector.remove(vector.size() - 1);
                }
                break;

            case R.id.resetBtn:
                resetImage();
                break;

            case R.id.fitBtn:
                // Fit resets zoom, so the brush radius is recomputed at scale 1: progress 100
                // gives radius 150.
                tiv.saveScale = 1;
                tiv.radius = (radiusBar.getProgress() + 50) / tiv.saveScale;
                brushView.setShapeRadiusRatio((radiusBar.getProgress() + 50) / tiv.saveScale);
                tiv.fitScreen();
                tiv.updatePreviewPaint();
                break;

            case R.id.newBtn:
                selectImage();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        saveLoader = new ProgressDialog(this);
        videoLoader = new ProgressDialog(this);
        videoLoader.setMessage("Video is LOADING");
        videoLoader.setIndeterminate(true);
        videoLoader.setCancelable(false);
        videoLoader.setTitle("Please wait...");

        // The stroke list starts empty on each create, replacing any list a previous instance left
        // in the static field.
        vector = new Vector();

        // Screen size is stored in the static displayWidth and displayHight before the layout is
        // inflated.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHight = size.y;
        setContentView(R.layout.activity_main);

        hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
        hand = Bitmap.createScaledBitmap(hand, 120, 120, true);

        tiv = (TouchImageView) findViewById(R.id.drawingImageView);
        prView = (ImageView) findViewById(R.id.preview);

        // Starts from a bundled photo so the editor has an image before any pick; it is decoded
        // without the 512 limit used for picked images.
        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.me);

        grayBitmap = toGrayScale(colorBitmap);

        offsetLayout = (LinearLayout) findViewById(R.id.offsetLayout);

        newBtn = (ImageButton) findViewById(R.id.newBtn);
        resetBtn = (ImageButton) findViewById(R.id.resetBtn);
        undoBtn = (ImageButton) findViewById(R.id.undoBtn);
        fitBtn = (ImageButton) findViewById(R.id.fitBtn);
        saveBtn = (ImageButton) findViewById(R.id.saveBtn);
        shareBtn = (ImageButton) findViewById(R.id.shareBtn);
        colorBtn = (ImageButton) findViewById(R.id.colorBtn);
        recolorBtn = (ImageButton) findViewById(R.id.recolorBtn);
        grayBtn = (ImageButton) findViewById(R.id.grayBtn);
        zoomBtn = (ImageButton) findViewById(R.id.zoomBtn);
        offsetBtn = (ImageButton) findViewById(R.id.offsetBtn);
        offsetOk = (Button) findViewById(R.id.offsetOk);
        offsetDemo = (ImageView) findViewById(R.id.offsetDemo);

        newBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        fitBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        recolorBtn.setOnClickListener(this);
        grayBtn.setOnClickListener(this);
        zoomBtn.setOnClickListener(this);
        offsetBtn.setOnClickListener(this);
        offsetOk.setOnClickListener(this);


        offsetBar = (SeekBar) findViewById(R.id.offsetBar);

        radiusBar = (SeekBar) findViewById(R.id.widthSeekBar);
        opacityBar = (SeekBar) findViewById(R.id.opacitySeekBar);
        brushView = (BrushView) findViewById(R.id.magnifyingView);
        brushView.setShapeRadiusRatio((float) radiusBar.getProgress() / radiusBar.getMax());

        radiusBar.setMax(300);
        // The bar shows radius - 50, the inverse of the (progress + 50) mapping at scale 1; the
        // radius is truncated to int and must fall within 50..350 to be shown correctly.
        radiusBar.setProgress((int) tiv.radius - 50);

        // The offset bar, 0 to 100, drives only the preview drawn in the seek-bar callbacks here.
        offsetBar.setProgress(0);
        offsetBar.setMax(100);

        // Opacity progress 0 to 240 becomes tiv.opacity 15 to 255 in onProgressChanged, so the
        // brush never reaches zero opacity.
        opacityBar.setMax(240);
        opacityBar.setProgress(tiv.opacity);
        // Listeners are attached after the initial setProgress calls, so those calls do not reach
        // onProgressChanged.
        radiusBar.setOnSeekBarChangeListener(this);
        opacityBar.setOnSeekBarChangeListener(this);
        offsetBar.setOnSeekBarChangeListener(this);

        // Makes sure the folder for finished images exists before any save.
        File imagePath = new File(imageSavePath);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }

        // Empties snapshots left from an earlier session before the drawing starts, so undo cannot
        // load a stale canvasLog file.
        clearTempBitmap();

        tiv.initDrawing();

        // The tip dialog shows unless its dismiss button stored "no" under key show; a missing key
        // counts as "yes".
        CustomDialog customDialog = new CustomDialog(MainActivity.this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        if (preferences.getString("show", "yes").equals("yes")) {
            customDialog.show();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.interstitialAd != null) this.interstitialAd.destroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The settings item is consumed without any action; other items go to the default
        // handling.
        return menuItem.getItemId() == R.id.action_settings ? true : super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Each progress change redraws the matching preview; opacity and width also push the new value
     * to tiv and refresh its brush.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.offsetBar:
                // 300 by 300 preview where the circle rises by the progress above the hand:
                // progress 40 puts its center at y 110 while the hand stays at y 150.
                Bitmap bUtil = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bUtil);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.GREEN);
                canvas.drawCircle(150, 150 - offsetBar.getProgress(), 30, paint);
                canvas.drawBitmap(hand, 95, 150, null);
                offsetDemo.setImageBitmap(bUtil);
                break;
            case R.id.opacitySeekBar:
                // Opacity preview keeps the current radius and shows the raw progress as paint
                // opacity, while tiv receives progress plus 15.
                brushView.isBrushSize = false;
                brushView.setShapeRadiusRatio(tiv.radius);
                brushView.brushSize.setPaintOpacity(opacityBar.getProgress());
                brushView.invalidate();
                tiv.opacity = progress + 15;
                tiv.updatePaintBrush();
                break;

            case R.id.widthSeekBar:
                brushView.isBrushSize = true;
                brushView.brushSize.setPaintOpacity(255);
                // Dividing by saveScale ties the radius to the zoom; at saveScale 1, progress 100
                // gives 150, and tiv.radius gets the same expression as the preview.
                brushView.setShapeRadiusRatio((float) (radiusBar.getProgress() + 50) / tiv.saveScale);
                Log.wtf("radious :", "" + radiusBar.getProgress());
                brushView.invalidate();
                tiv.radius = (radiusBar.getProgress() + 50) / tiv.saveScale;
                tiv.updatePaintBrush();
                break;

        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // userChoosenTask decides which picker to open once access is granted.
            case UserPermission.REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults or a denial leaves the picker closed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Gallery"))
                        galleryIntent();
                }
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Every resume replaces the ad object, so an ad loaded earlier is destroyed and loading
        // starts again.
        if (this.interstitialAd != null) this.interstitialAd.destroy();
        initFBInterstitial(this);
        loadFBInterstitial();
    }

    /**
     * Previews show only while the finger is on a bar: the offset demo for the offset bar, the
     * brush view for the others; onStopTrackingTouch hides them again.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.offsetBar:
                offsetDemo.setVisibility(View.VISIBLE);
                // Draws the first frame at once so the demo is not blank before the first progress
                // change.
                Bitmap bUtil = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bUtil);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.GREEN);
                canvas.drawCircle(150, 150 - offsetBar.getProgress(), 30, paint);
                canvas.drawBitmap(hand, 95, 150, null);
                offsetDemo.setImageBitmap(bUtil);
                break;
            default:
                brushView.setVisibility(View.VISIBLE);
                break;

        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.offsetBar) {
            offsetDemo.setVisibility(View.INVISIBLE);
        } else {
            brushView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reset only asks for confirmation here; the dialog's confirm button does the clearing.
     */
    void resetImage() {
        ResetDialog resetDialog = new ResetDialog(this);
        resetDialog.show();
    }

    /**
     * Public folder for finished images, created in onCreate; files are named by millisecond
     * timestamp.
     */
    String imageSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Change Color";
    String currentPath;

    /**
     * Quick save: writes the on-screen drawing bitmap as JPEG quality 90 at its current size. A
     * write error is only printed; the scan and the share screen run only when the file exists.
     */
    void saveImage() {
        currentPath = imageSavePath + "/" + System.currentTimeMillis() + ".jpg";
        File currentimage = new File(currentPath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(currentimage);
            tiv.drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentimage.exists()) {
            // Hands the path to MyMediaConnectorClient and connects a MediaScannerConnection, then
            // opens ShareActivity with the path under the imageSaveLocation extra.
            MyMediaConnectorClient mediaConnectorClient = new MyMediaConnectorClient(currentPath);
            MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(this, mediaConnectorClient);
            mediaConnectorClient.setScanner(mediaScannerConnection);
            mediaScannerConnection.connect();

            Intent intent = new Intent(MainActivity.this, ShareActivity.class);
            intent.putExtra("imageSaveLocation", currentPath);
            startActivity(intent);
            showFBInterstitial();
        }
    }

    /**
     * Full-size save run by SaveThread: starts from a gray copy of the reloaded photo and redraws
     * each recorded stroke onto it, so the result is built at the reloaded size instead of from
     * the screen bitmap.
     */
    void saveImage(Bitmap colorBitmap) {
        currentPath = imageSavePath + "/" + System.currentTimeMillis() + ".jpg";
        File currentimage = new File(currentPath);
        Bitmap grayScaleBitmap = toGrayScale(colorBitmap);
        Bitmap tempBitmap = grayScaleBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Scales stroke data from drawing-bitmap pixels to this image: a 500 px drawing and a 1000
        // px photo give ratio 2, so a stroke with r 40 is drawn 80 wide with a blur radius of 60.
        float ratio = (float) tempBitmap.getWidth() / tiv.drawingBitmap.getWidth();
        Canvas canvas = new Canvas(tempBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint is rebuilt only when the color code changes between consecutive strokes; -10
        // is a start value distinct from the -1 and -2 codes.
        int lastColor = -10;
        for (int i = 0; i < vector.size(); i++) {
            MyPath path = (MyPath) vector.elementAt(i);
            if (lastColor != path.color) {
                // -1 strokes reveal the reloaded color photo through a clamped shader.
                if (path.color == -1) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    Shader shader = new BitmapShader(colorBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                } else {
                    // -2 strokes reveal the untinted gray copy.
                    if (path.color == -2) {
                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        Shader shader = new BitmapShader(grayScaleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        paint.setShader(shader);
                    } else {

                        // Each tint gets its own copy of the gray image. grayScaleBitmap stays
                        // untinted for the -2 strokes and for later tints.
                        Bitmap userBitmap = grayScaleBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas tempCanvas = new Canvas(userBitmap);
                        Paint grayPaint = new Paint();
                        // Same tint as the color picker: the channels of path.color scale the gray
                        // copy, so 0xFF3366CC keeps about 20, 40 and 80 percent of red, green and
                        // blue.
                        float r = (path.color >> 16) & 0xff;
                        float g = (path.color >> 8) & 0xff;
                        float b = path.color & 0xff;
                        float a = (path.color >> 24) & 0xff;
                        float[] tintMatrix = {
                                r / 256, 0, 0, 0, 0,
                                0, g / 256, 0, 0, 0,
                                0, 0, b / 256, 0, 0,
                                0, 0, 0, a / 256, 0
                        };
                        grayPaint.setColorFilter(new ColorMatrixColorFilter(tintMatrix));
                        tempCanvas.drawBitmap(grayScaleBitmap, 0, 0, grayPaint);

                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        Shader tempShader = new BitmapShader(userBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        paint.setShader(tempShader);
                    }
                }
            }
            lastColor = path.color;

            // Stroke style is set again for each path because the width depends on that path's r;
            // round caps and joins plus the blur give soft edges.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(path.r * ratio);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setMaskFilter(new BlurMaskFilter(30 * ratio, BlurMaskFilter.Blur.NORMAL));
            // convertPath receives the same ratio as the stroke width.
            canvas.drawPath(path.convertPath(ratio), paint);
        }
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(currentimage);
            // Quality 100 here against 90 in the quick save; both work bitmaps are recycled only
            // after a successful write.
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            grayScaleBitmap.recycle();
            tempBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentimage.exists()) {
            MyMediaConnectorClient mediaConnectorClient = new MyMediaConnectorClient(currentPath);
            MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(this, mediaConnectorClient);
            mediaConnectorClient.setScanner(mediaScannerConnection);
            mediaScannerConnection.connect();

            Intent intent = new Intent(MainActivity.this, ShareActivity.class);
            intent.putExtra("imageSaveLocation", currentPath);
            startActivity(intent);
        }
    }

    /**
     * onPreExecute shows the blocking loader on the UI thread, doInBackground runs
     * saveImage(Bitmap) on a worker thread, and onPostExecute dismisses the loader.
     */
    private class SaveThread extends AsyncTask<Bitmap, Integer, Void> {

        @Override
        protected Void doInBackground(Bitmap... params) {
            saveImage(params[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... args) {
            super.onProgressUpdate(args);
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saveLoader.isShowing()) {
                saveLoader.dismiss();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            saveLoader.setMessage("Saving in HD quality");
            saveLoader.setIndeterminate(true);
            saveLoader.setCancelable(false);
            saveLoader.show();
        }
    }

    /**
     * Does nothing unless an ad has finished loading, so callers can invoke it at any time.
     */
    public void showFBInterstitial() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Returns a new bitmap of the same size in ARGB_4444, drawn through a zero-saturation matrix;
     * the input is left unchanged. The 4444 config holds 4 bits per channel, so gray comes in 16
     * levels.
     */
    public static Bitmap toGrayScale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }


    /**
     * Screen size in pixels, set in onCreate.
     */
    static int displayWidth;
    static int displayHight;

    /**
     * Confirmation dialog for reset; its layout is inflated on each show, and back or an outside
     * touch cannot cancel it.
     */
    class ResetDialog extends Dialog {
        Context context;

        public ResetDialog(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        public ResetDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        public void show() {
            // The no-title feature has to be requested before content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View contentView = LayoutInflater.from(context).inflate(R.layout.reset, null);

            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);

            super.setContentView(contentView);

            TextView textView = (TextView) findViewById(R.id.banner_quality);
            Typeface typeLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            textView.setTypeface(typeLight);
            Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
            Button saveBtn = (Button) contentView.findViewById(R.id.save);
            cancelBtn.setTypeface(typeLight);
            saveBtn.setTypeface(typeLight);

            TextView bodyof = (TextView) findViewById(R.id.bodyQuality);
            Typeface tempLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
            bodyof.setTypeface(tempLight);


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The button with id save confirms the reset: the current photo is kept, but
            // snapshots, strokes and drawing are cleared, zoom returns to 1 and the color tool is
            // selected, the same state gTarget sets for a new image.
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    grayBitmap = toGrayScale(colorBitmap);
                    clearTempBitmap();
                    tiv.initDrawing();
                    tiv.saveScale = 1;
                    tiv.fitScreen();
                    tiv.updatePreviewPaint();
                    tiv.updatePaintBrush();
                    grayBtn.setBackgroundColor(btnbgColor);
                    zoomBtn.setBackgroundColor(btnbgColor);
                    colorBtn.setBackgroundColor(btnbgColorCurrent);
                    recolorBtn.setBackgroundColor(btnbgColor);
                    vector.clear();
                }
            });
            super.show();
        }
    }

    /**
     * Chooser for a new photo's source; neither item opens a picker until storage permission is
     * granted.
     */
    class AddPhotoDialog extends Dialog {
        Context context;

        public AddPhotoDialog(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        public AddPhotoDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        public void show() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View contentView = LayoutInflater.from(context).inflate(R.layout.add_photo, null);

            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);

            super.setContentView(contentView);

            TextView textView = (TextView) findViewById(R.id.banner_add_photo);
            Typeface typeLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            textView.setTypeface(typeLight);
            Button cancel = (Button) contentView.findViewById(R.id.cancel);
            cancel.setTypeface(typeLight);

            TextView gallery_text = (TextView) findViewById(R.id.gallery_text);
            TextView camera_text = (TextView) findViewById(R.id.camera_text);
            Typeface tempLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
            gallery_text.setTypeface(tempLight);
            camera_text.setTypeface(tempLight);

            LinearLayout camera_item = (LinearLayout) findViewById(R.id.camera_item);
            LinearLayout gallery_item = (LinearLayout) findViewById(R.id.gallery_item);

            gallery_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean result = UserPermission.checkPermission(MainActivity.this);
                    // The task name is stored even without permission, so
                    // onRequestPermissionsResult can open the matching picker once the user grants
                    // it; the dialog closes either way.
                    userChoosenTask = "Choose from Gallery";
                    if (result) {
                        galleryIntent();
                    }
                    dismiss();
                }
            });

            camera_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean result = UserPermission.checkPermission(MainActivity.this);
                    userChoosenTask = "Take Photo";
                    if (result) {
                        cameraIntent();
                    }
                    dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            super.show();
        }
    }

    /**
     * Tip dialog shown at startup until the user opts out.
     */
    class CustomDialog extends Dialog {
        Context context;

        public CustomDialog(Context context) {
            super(context);
            this.context = context;
        }

        public CustomDialog(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        public void show() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_tip, null);

            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);

            super.setContentView(contentView);

            final CheckBox dontShowAgain = (CheckBox) contentView.findViewById(R.id.dont_show);

            Button dismiss = (Button) contentView.findViewById(R.id.dismiss);

            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores "yes" or "no" under key show for onCreate to read; commit writes the
                    // preference synchronously.
                    if (dontShowAgain.isChecked()) {
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("show", "no").commit();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("show", "yes").commit();
                    }
                    dismiss();
                }
            });
            super.show();
        }
    }
}
