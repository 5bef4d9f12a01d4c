/*
 * Composes a splash effect on a photo: one copy of the photo fills the whole bitmap, and the other
 * copy shows through a movable shape mask, with an SVG outline drawn on top. One-finger drags move
 * the shape centre `last`, pinches resize the square mask `wMask`, and rotation gestures change
 * `mRotationDegree`. Each touch invalidates the view, and onDraw rebuilds the composite from the
 * bitmaps in ShapeSplashActivity. onMeasure fits the image and caches `matrixValues`, which onDraw
 * uses to map view coordinates to bitmap pixels. init must run after ShapeSplashActivity's bitmaps
 * and shape arrays are set and before a draw with a photo loaded, because onDraw uses the canvases
 * and paint that init creates.
 */
package ir.lormeto.Changecolorphoto.shapeSplash.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.shapeSplash.gesture.RotateGestureDetector;

/**
 * TouchImageView.java
 * <p>
 * TouchImageView class extends android.widget.ImageView, in
 * order to override the imageView's touch and drag functionality.
 * Matrixes are used in this class, as well.
 *
 */
@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {
    /**
     * finalBitmap is the composite shown each frame, maskContainer is a full-size alpha layer that
     * receives the placed mask, and mask is the current scaled shape; spot keeps the unscaled
     * shape so that each pinch rescales from it and not from an already-scaled copy.
     */
    public Bitmap finalBitmap, maskContainer, mask, spot,preview;
    public Canvas finalCanvas, temp, canvasMask;
    Matrix mat;
    public Paint paint;
    /**
     * wMask is the side in pixels of the square mask; pinch keeps it within 100..1500.
     * lastPosIndex is -1 when a category was chosen but no shape in it was picked.
     */
    public int wMask, lastCatIndex, lastPosIndex, svgId;
    public float mRotationDegree;
    public Shader colorShader, grayShader;
    /**
     * last is the shape centre in view coordinates; initialShapePos is the view centre set by
     * fitScreen.
     */
    public PointF last, initialShapePos;
    public boolean grayOutside=true,hover = false;    //grayOutside: the shape shows the colour photo over the gray one; false swaps them
    //hover is for framing shapes for when they are opened first

    Context context;
    RotateGestureDetector mRotateDetector;
    //Scaling
    ScaleGestureDetector mScaleDetector;
    /**
     * matrix maps the drawable into the view, and matrixValues holds its nine values as of the
     * last measure.
     */
    Matrix matrix;
    PointF start;
    Rect rect;
    int viewWidth, viewHeight, oldMeasuredHeight, oldMeasuredWidth;
    /**
     * Stays 1 in this class, so every size change refits through fitScreen.
     */
    float saveScale = 1f;
    protected float origWidth, origHeight;
    /**
     * factor is bitmap pixels per displayed pixel and is set in init.
     */
    float factor;
    float[] matrixValues;
    float density;

    /**
     * Constructors for TouchImageView class
     *
     * @param context
     */
    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
        setDrawingCacheEnabled(true);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
        setDrawingCacheEnabled(true);
    }

    private void sharedConstructing(Context context) {
        super.setClickable(true);
        this.context = context;
        // The shape starts far off-screen, so none is visible until resetLast moves it.
        last = new PointF(-5000f, -5000f);
        lastCatIndex = 0;
        lastPosIndex = 1;
        mRotationDegree = 0;
        density = context.getResources().getDisplayMetrics().density;

        //Scale and Scale detectors
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(context, new RotateListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        svgId = R.raw.b_1;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int count = event.getPointerCount();

                //Scaling
                mScaleDetector.onTouchEvent(event);
                mRotateDetector.onTouchEvent(event);

                // With one pointer, each event adds the finger movement since the previous event
                // to last. For example, start (100,100) and curr (110,95) shift the shape by
                // (+10,-5).
                PointF curr = new PointF(event.getX(), event.getY());

                if (count == 1) {
                    if (start != null) {
                        last.x += curr.x - start.x;
                        last.y += curr.y - start.y;
                    }

                    start = new PointF(curr.x, curr.y);
                } else {
                    // Multi-touch clears start, so the finger left after a pinch does not make the
                    // shape jump.
                    start = null;
                }

                // ACTION_UP has one pointer, so its movement is applied before start is cleared
                // for the next touch.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    start = null;

                invalidate();

                return true;    // indicate event was handled
            }
        });
    }

    /**
     * fit image into the view, keeping its aspect ratio, and center it
     */
    void fitScreen() {
        Drawable drawable;
        drawable = getDrawable();
        // Guards the divisions below against a missing or empty drawable.
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();

        // The smaller ratio fits the whole image. For a 1000x800 view and a 2000x1000 image, scale
        // is 0.5 and the image becomes 1000x500, with 300 spare vertical pixels split as 150 above
        // and 150 below.
        float scale = Math.min(viewWidth / (float) bmWidth, viewHeight / (float) bmHeight);

        matrix.setScale(scale, scale);

        float redundantYSpace = ((float) viewHeight - (scale * (float) bmHeight));
        float redundantXSpace = ((float) viewWidth - (scale * (float) bmWidth));

        matrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);

        // origWidth and origHeight are the displayed image size; in the example they are 1000 and
        // 500, and rect is (0,150,1000,650).
        origWidth = viewWidth - 2 * (redundantXSpace / 2);
        origHeight = viewHeight - 2 * (redundantYSpace / 2);

        initialShapePos = new PointF(viewWidth / 2, viewHeight / 2);
        rect = new Rect((int) (redundantXSpace / 2), (int) (redundantYSpace / 2), (int) origWidth + (int) (redundantXSpace / 2), (int) origHeight + (int) (redundantYSpace / 2));

        setImageMatrix(matrix);
    }


    /**
     * fix translations in left, right, top, bottom
     */
    void fixTrans() {
        matrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // Each axis gets the shift that pulls its translation back into the allowed range at the
        // current scale.
        float fixTransX = getFixTrans(transX, viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(transY, viewHeight, origHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * fix Translation when you move bigger image than screen borders
     *
     * @param trans
     * @param viewSize
     * @param contentSize
     * @return
     */
    float getFixTrans(float trans, float viewSize, float contentSize) {
        // Returns the correction that brings trans into [minTrans,maxTrans]. For viewSize 1000 and
        // contentSize 500 the range is [0,500], so trans 600 returns -100 and trans 200 returns 0.
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    /**
     * listen for ScaleGesture and resize the mask
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();

            // wMask is an int, so the product is truncated. For example, 400 * 1.1 gives 440. The
            // result is then clamped, and the mask is rebuilt from spot.
            wMask *= scaleFactor;
            if (wMask < 100)
                wMask = 100;
            if (wMask > 1500)
                wMask = 1500;
            mask = Bitmap.createScaledBitmap(spot, wMask, wMask, true);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }


    /**
     * Listen for rotation and calculate rotated angle
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector rotateDetector) {
            mRotationDegree -= rotateDetector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Set up shaders, paint, mask bitmaps, canvases and the bitmap-to-view scale factor
     */
    public void init() {
        // CLAMP shaders read photo pixels in bitmap coordinates, so the shape shows the photo
        // aligned with the copy underneath.
        colorShader = new BitmapShader(ShapeSplashActivity.bitmapMain, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        grayShader = new BitmapShader(ShapeSplashActivity.bitmapGray, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        // The colour shader matches grayOutside = true: colour inside the shape and gray outside.
        paint.setShader(colorShader);

        // With lastPosIndex -1, the first shape of the category is used. Mask and spot are decoded
        // separately into mutable ALPHA_8 copies that keep only alpha.
        if(lastPosIndex!=-1) {
            mask = BitmapFactory.decodeResource(getResources(),ShapeSplashActivity.shapeID[lastCatIndex][lastPosIndex]).copy(Bitmap.Config.ALPHA_8, true);
            spot = BitmapFactory.decodeResource(getResources(), ShapeSplashActivity.shapeID[lastCatIndex][lastPosIndex]).copy(Bitmap.Config.ALPHA_8, true);
        }else{
            mask = BitmapFactory.decodeResource(getResources(),ShapeSplashActivity.shapeID[lastCatIndex][0]).copy(Bitmap.Config.ALPHA_8, true);
            spot = BitmapFactory.decodeResource(getResources(), ShapeSplashActivity.shapeID[lastCatIndex][0]).copy(Bitmap.Config.ALPHA_8, true);
        }
        wMask = mask.getWidth();
        canvasMask = new Canvas(maskContainer);
        mRotationDegree = 0;
        grayOutside = true;
        finalCanvas = new Canvas();
        temp = new Canvas();
        mat = new Matrix();

        // factor is bitmap size over displayed size along the photo's longer side. For example, w
        // = 3000 and wScreen = 1000 give 3, so one view pixel covers three bitmap pixels.
        factor= ShapeSplashActivity.w > ShapeSplashActivity.h ? (float) ShapeSplashActivity.w / ShapeSplashActivity.wScreen : (float) ShapeSplashActivity.h / ShapeSplashActivity.imageView.getHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before any canvas or paint is touched while no photo is loaded.
        if (ShapeSplashActivity.bitmapMain == null)
            return;

        // A fresh mutable copy of the outside photo is made for each frame, so earlier shapes do
        // not remain.
        finalBitmap = (grayOutside ? ShapeSplashActivity.bitmapGray : ShapeSplashActivity.bitmapMain).copy(Bitmap.Config.ARGB_8888, true);
        finalCanvas.setBitmap(finalBitmap);
        maskContainer = Bitmap.createBitmap(ShapeSplashActivity.w, ShapeSplashActivity.h, Bitmap.Config.ALPHA_8);
        temp.setBitmap(maskContainer);

        mat = new Matrix();
        // The mask is scaled to bitmap pixels, then rotated about its scaled centre. The
        // translation maps last into bitmap coordinates through the image matrix and subtracts
        // half the scaled size, so the shape is centred there. For example, last.x 600, transX 100
        // and scaleX 0.5 give bitmap x 1000; with factor 2 and wMask 200, the left edge is at 800.
        mat.setScale(factor, factor);
        mat.postRotate(mRotationDegree, factor * wMask / 2, factor * wMask / 2);
        mat.postTranslate(((last.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]) - (factor * wMask / 2), ((last.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]) - (factor * wMask / 2));
        temp.drawBitmap(mask, mat, null);

        // An ALPHA_8 bitmap is drawn with the paint's shader, so the shape area is filled with the
        // shader's photo.
        finalCanvas.drawBitmap(maskContainer, 0, 0, paint);

        // svgToBitmap rotates the outline itself, so this matrix only translates it to the same
        // top-left as the mask.
        preview = svgToBitmap(context.getResources(), svgId, (int) ((factor * wMask)));
        mat = new Matrix();
        mat.postTranslate(((last.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]) - (factor * wMask / 2), ((last.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]) - (factor * wMask / 2));
        finalCanvas.drawBitmap(preview, mat, null);

        if (finalBitmap != null)
            setImageBitmap(finalBitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //Refit the image when the measured size changes
        if ((oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight) ||
                viewWidth == 0 || viewHeight == 0)
            return;
        oldMeasuredHeight = viewHeight;
        oldMeasuredWidth = viewWidth;
        if (saveScale == 1) {
            //Fit to screen.
            fitScreen();
        }
        fixTrans();
        // Refreshes the cached values that onDraw reads for the view-to-bitmap mapping.
        matrix.getValues(matrixValues);
    }

    /**
     * move the shape back to its initial position
     */
    public void resetLast() {
        // Copies the values, not the reference. This needs fitScreen to have run first, because
        // that is where initialShapePos is set.
        last.set(initialShapePos);
    }

    /**
     * convert SVG to bitmap
     * @param resources
     * @param svgId
     * @param size : wanted bitmap dim
     * @return bitmap
     */
    public Bitmap svgToBitmap(Resources resources, int svgId, int size) {
        Bitmap newBM = null;
        try {

            // The requested size is converted to device pixels, so the bitmap side is size times
            // density.
            size = (int)(size * density);
            SVG svg = SVG.getFromResource(resources, svgId);
            Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvasBm = new Canvas(bm);
            // save/restore brackets the rotate and scale so that they apply only while the SVG
            // renders.
            canvasBm.save();
            canvasBm.rotate(mRotationDegree, (float)size/2f/density, (float)size/2f/density);
            canvasBm.scale((float)size/(370f*density), (float)size/(370f*density));
            svg.renderToCanvas(canvasBm);
            canvasBm.restore();
            newBM = bm;

        } catch (SVGParseException e) {
            e.printStackTrace();
        }

        return newBM;
    }
}
