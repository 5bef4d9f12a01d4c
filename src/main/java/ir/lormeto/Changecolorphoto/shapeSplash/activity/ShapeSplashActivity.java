/*
 * Lets the user pick a shape and a picture, then saves the result. setPicture keeps the colour
 * bitmap, a gray copy and a blank alpha mask of the same size in static fields, and the view's
 * init runs after it once the view has a size. A bundled picture is shown at start; a gallery pick
 * goes through Glide, setPicture and init again. Saving writes the view's final bitmap as a JPEG,
 * has it scanned and opens the share screen with its path.
 */
package ir.lormeto.Changecolorphoto.shapeSplash.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.app.MainActivity;
import ir.lormeto.Changecolorphoto.app.MyMediaConnectorClient;
import ir.lormeto.Changecolorphoto.app.UserPermission;
import ir.lormeto.Changecolorphoto.shapeSplash.adapter.CustomCategoryAdapter;
import ir.lormeto.Changecolorphoto.shapeSplash.adapter.CustomShapeAdapter;
import ir.lormeto.Changecolorphoto.splashexit.activity.ShareActivity;

/**
 * Shape-splash editor: a shape mask shows one version of the picture (colour or gray) inside the
 * shape and the other outside. The view and the adapters read the static members.
 */
public class ShapeSplashActivity extends Activity implements View.OnClickListener {

    public static Bitmap bitmapMain, bitmapGray;
    // Indexed by position in the category row, which shows category 1 - position.
    public static int[] categoryID = {R.drawable.shape_cat_1, R.drawable.shape_cat_0};
    public static int[] selectedCategoryID = {R.drawable.shape_cat_1_selected, R.drawable.shape_cat_0_selected};
    public static int[][] shapeID = {{R.drawable.shape_b_0, R.drawable.shape_b_1}, {R.drawable.shape_c_0, R.drawable.shape_c_1}};
    /**
     * Not a copy: both names refer to the same arrays, so a change to an entry shows through
     * either name.
     */
    public static int[][] shapeButtonID = shapeID;
    /**
     * Same 2 by 2 layout as shapeID, so one pair of indexes picks both a shape's button image and
     * its raw resource.
     */
    public static int[][] shapeViewID = {{R.raw.b_0, R.raw.b_1}, {R.raw.c_0, R.raw.c_1}};
    public static int categoryIndex;
    public static TouchImageView imageView;
    public static CustomShapeAdapter shapeAdapter;
    public static RecyclerView shapeRecyclerView;
    /**
     * Width and height of the current picture, set in setPicture, and the screen width in pixels
     * from onCreate.
     */
    public static int w, h, wScreen;

    private int SELECT_FILE = 1;
    /**
     * The same "Change Color" folder that MyCreationActivity lists.
     */
    String imageSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Change Color";
    String currentPath;

    /**
     * Gets the gallery picture from Glide, asked for at 512 by 512 pixels; init must follow
     * setPicture because setPicture replaces the view's bitmap and mask.
     */
    private SimpleTarget gTarget = new SimpleTarget<Bitmap>(512, 512) {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            setPicture(resource);
            imageView.init();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_splash);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        wScreen = size.x;

        // Static fields outlive the activity, so the category is reset to the first entry on each
        // creation.
        categoryIndex = 0;
        imageView = (TouchImageView) findViewById(R.id.shapeImageView);
        // setPicture uses imageView, so the view has to be looked up first.
        setPicture(BitmapFactory.decodeResource(getResources(), R.drawable.me));
        // init reads the view's height, so it waits for the first layout (which comes before the first draw).
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageView.init();
            }
        });

        RecyclerView categoryRecyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(new CustomCategoryAdapter(this, categoryRecyclerView));

        shapeRecyclerView = (RecyclerView) findViewById(R.id.shapeRecyclerView);
        // Reverse layout, so the first shape sits at the right end of the row.
        shapeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        shapeAdapter = new CustomShapeAdapter(this, shapeRecyclerView);
        shapeRecyclerView.setAdapter(shapeAdapter);

        findViewById(R.id.shapeGalleryBtn).setOnClickListener(this);
        findViewById(R.id.shapeSaveBtn).setOnClickListener(this);

        File imagePath = new File(imageSavePath);
        // Made at start so saveImage can write straight into the folder.
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
    }

    void setPicture(Bitmap bitmap) {
        bitmapMain = bitmap;
        bitmapGray = MainActivity.toGrayScale(bitmapMain);
        w = bitmapMain.getWidth();
        h = bitmapMain.getHeight();
        imageView.setImageBitmap(bitmapGray);
        // An alpha-only mask, one byte per pixel, the picture's size; a new picture drops any
        // earlier mask and starts from a blank one.
        imageView.maskContainer = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shapeGalleryBtn:
                // Without access, checkPermission has already asked for it, and the gallery opens
                // from onRequestPermissionsResult once granted.
                if (UserPermission.checkPermission(this)) {
                    galleryIntent();
                }
                break;
            case R.id.shapeSaveBtn:
                saveImage();
                break;
        }
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or another request code does nothing; Glide loads the picture
        // asynchronously and hands it to gTarget.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            Glide.with(this).load(intent.getData()).asBitmap().into(gTarget);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because only one permission is requested.
        if (requestCode == UserPermission.REQUEST_READ_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            galleryIntent();
        }
    }

    void saveImage() {
        // The current time in milliseconds names the file, so each save makes a new one.
        currentPath = imageSavePath + "/" + System.currentTimeMillis() + ".jpg";
        File currentimage = new File(currentPath);
        try {
            FileOutputStream outputStream = new FileOutputStream(currentimage);
            // Any failure is only printed; the exists check below decides whether to go on.
            imageView.finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentimage.exists()) {
            // The client starts the scan once connected and disconnects when it completes, so
            // setScanner must come before connect.
            MyMediaConnectorClient mediaConnectorClient = new MyMediaConnectorClient(currentPath);
            MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(this, mediaConnectorClient);
            mediaConnectorClient.setScanner(mediaScannerConnection);
            mediaScannerConnection.connect();

            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("imageSaveLocation", currentPath);
            startActivity(intent);
        }
    }
}
