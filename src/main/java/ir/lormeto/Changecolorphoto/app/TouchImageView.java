package ir.lormeto.Changecolorphoto.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The painting view of the colour-splash editor. It shows drawingBitmap (the gray picture) and,
 * in mode 0, paints splashBitmap back into it along the finger with a soft brush. In mode 1 one
 * finger pans and two fingers pinch-zoom the picture.
 */
@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {
    /**
     * Upper bound for saveScale; the lower bound is 1, the fitted size.
     */
    static final float MAX_SCALE = 5f;

    /**
     * 0 paints; any other value pans and zooms.
     */
    int mode = 0;
    /**
     * Zoom relative to the fitted picture; 1 means fitted and unzoomed.
     */
    float saveScale = 1f;
    /**
     * Stroke width in drawingBitmap pixels.
     */
    float radius = 100;
    /**
     * Brush alpha, 0..255.
     */
    int opacity = 255;
    /**
     * Coloring code stored with each new stroke; see MyPath.
     */
    int coloring = -1;
    Bitmap splashBitmap, drawingBitmap;
    Canvas canvas;
    int currentImageIndex = 0;

    Matrix matrix = new Matrix();
    Matrix refMatrix = new Matrix();
    Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    MyPath currentPath;
    /**
     * The picture as it was at touch down. Every move draws it back before the stroke.
     */
    Bitmap strokeBase;
    PointF last = new PointF();
    float oldDist, previewX, previewY, previewRadius;
    boolean showPreview;
    int viewWidth, viewHeight, oldMeasuredWidth, oldMeasuredHeight;
    float origWidth, origHeight;

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing();
    }

    private void sharedConstructing() {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        updatePaintBrush();
        updatePreviewPaint();
    }

    /**
     * Starts a new drawing: a mutable copy of the gray picture, painted from the colour picture.
     * Snapshot 0 is the untouched picture, the one undo goes back to last.
     */
    void initDrawing() {
        // The copy must be mutable, because the canvas draws into it.
        drawingBitmap = MainActivity.grayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(drawingBitmap);
        setImageBitmap(drawingBitmap);
        splashBitmap = MainActivity.colorBitmap;
        coloring = -1;
        // refMatrix must be set before the shader is built, because changeShaderBitmap hands it to
        // the shader.
        updateRefMetrix();
        changeShaderBitmap();
        currentImageIndex = 0;
        saveSnapshot();
    }

    /**
     * fit image into the view, keeping its aspect ratio, and center it
     */
    void fitScreen() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();

        // The largest scale that fits both sides. A 540x540 picture in a 1080x1920 view gets
        // min(2, 3.56) = 2, leaving 840 px of height that is split 420 above and 420 below.
        float scale = Math.min(viewWidth / (float) bmWidth, viewHeight / (float) bmHeight);

        matrix.setScale(scale, scale);

        float redundantYSpace = ((float) viewHeight - (scale * (float) bmHeight));
        float redundantXSpace = ((float) viewWidth - (scale * (float) bmWidth));

        matrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);

        // This is the fitted picture's size on screen, scale * bmWidth: 1080 in the example above.
        origWidth = viewWidth - 2 * (redundantXSpace / 2);
        origHeight = viewHeight - 2 * (redundantYSpace / 2);

        setImageMatrix(matrix);
    }

    /**
     * Keeps the picture inside the view: a picture smaller than the view stays within it, a larger
     * one leaves no gap at its edges.
     */
    void fixTrans() {
        float[] values = new float[9];
        matrix.getValues(values);
        float fixTransX = getFixTrans(values[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(values[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * Returns the shift that brings trans into [min(0, view - content), max(0, view - content)].
     * With view 1080 and content 2160 the range is [-1080, 0], so trans 100 returns -100. With
     * content 540 the range is [0, 540].
     */
    float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans = Math.min(0, viewSize - contentSize);
        float maxTrans = Math.max(0, viewSize - contentSize);
        if (trans < minTrans)
            return minTrans - trans;
        if (trans > maxTrans)
            return maxTrans - trans;
        return 0;
    }

    /**
     * The matrix that lays splashBitmap over drawingBitmap, so both may differ in size.
     */
    void updateRefMetrix() {
        // If the drawing is 1000 px wide and the colour picture is 500, x scales by 2.
        refMatrix.setScale((float) drawingBitmap.getWidth() / splashBitmap.getWidth(),
                (float) drawingBitmap.getHeight() / splashBitmap.getHeight());
    }

    /**
     * Must run again whenever splashBitmap or refMatrix changes, or the brush keeps painting the
     * old picture.
     */
    void changeShaderBitmap() {
        BitmapShader shader = new BitmapShader(splashBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(refMatrix);
        brushPaint.setShader(shader);
    }

    /**
     * The same width, cap, join and blur as the stroke replay in MainActivity.saveImage(Bitmap).
     */
    void updatePaintBrush() {
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(radius);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setAlpha(opacity);
        // The blur stays at 30 px whatever the stroke width.
        brushPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * The outline drawn around the brush point: half the stroke width in picture pixels, times
     * the picture's current scale on screen.
     */
    void updatePreviewPaint() {
        float[] values = new float[9];
        matrix.getValues(values);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setColor(Color.WHITE);
        previewPaint.setStrokeWidth(3);
        // Assumes the same x and y scale, which fitScreen and zoom keep. With radius 100 and a
        // screen scale of 2, the outline has a radius of 100 px, half the on-screen stroke width.
        previewRadius = radius / 2 * values[Matrix.MSCALE_X];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skipped when the size is unchanged or zero, so relayouts keep the current pan and zoom.
        if ((oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight) || viewWidth == 0 || viewHeight == 0)
            return;
        oldMeasuredWidth = viewWidth;
        oldMeasuredHeight = viewHeight;
        // Refits only when unzoomed; a zoomed picture is only pulled back inside the view.
        if (saveScale == 1) {
            fitScreen();
        }
        fixTrans();
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (mode == 0 && showPreview) {
            c.drawCircle(previewX, previewY, previewRadius, previewPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 0) {
            paint(event);
        } else {
            zoom(event);
        }
        // Redraws on every event so the preview circle follows the finger.
        invalidate();
        // Takes every event, so the MOVE and UP events of a gesture keep coming here.
        return true;
    }

    private void paint(MotionEvent event) {
        // The brush point sits offsetBar's progress above the finger, mapped into picture pixels.
        previewX = event.getX();
        previewY = event.getY() - MainActivity.offsetBar.getProgress();
        float[] point = {previewX, previewY};
        Matrix inverse = new Matrix();
        // The inverse maps screen points to picture pixels, the space the strokes are stored in.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new MyPath(coloring, radius);
                currentPath.addPoint(point[0], point[1]);
                strokeBase = drawingBitmap.copy(Bitmap.Config.ARGB_8888, false);
                updatePreviewPaint();
                showPreview = true;
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.addPoint(point[0], point[1]);
                // The whole stroke is drawn again over the picture as it was at touch down, so a
                // see-through brush does not build up where the pieces of one stroke overlap.
                canvas.drawBitmap(strokeBase, 0, 0, null);
                canvas.drawPath(currentPath.convertPath(1), brushPaint);
                break;
            case MotionEvent.ACTION_UP:
                showPreview = false;
                // The finished stroke is kept for the replay at save time. The index rises before
                // the snapshot, so snapshot n is the picture after n strokes.
                MainActivity.vector.add(currentPath);
                currentImageIndex++;
                saveSnapshot();
                break;
        }
    }

    private void zoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The distance between the two fingers is taken when the second one lands.
                oldDist = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                } else {
                    float newDist = spacing(event);
                    float oldScale = saveScale;
                    // Clamped to 1..MAX_SCALE. From saveScale 2, fingers moving from 200 to 300 px
                    // apart give 3.
                    saveScale = Math.max(1, Math.min(MAX_SCALE, saveScale * newDist / oldDist));
                    // Scales by new / old, so the matrix scale keeps pace with saveScale. The
                    // pivot is the midpoint of the first two fingers.
                    matrix.postScale(saveScale / oldScale, saveScale / oldScale,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDist = newDist;
                    // The same mapping as MainActivity's radius bar, so the brush keeps its size
                    // on screen.
                    radius = (MainActivity.radiusBar.getProgress() + 50) / saveScale;
                    updatePaintBrush();
                    updatePreviewPaint();
                }
                // After both pan and zoom the picture is pulled back inside the view.
                fixTrans();
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on panning from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Distance between the first two pointers, in view pixels.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes canvasLog<currentImageIndex>.jpg in MainActivity.tempDrawPath, the picture undo
     * goes back to.
     */
    private void saveSnapshot() {
        try {
            // One file per index, so a later snapshot with the same index replaces it.
            FileOutputStream out = new FileOutputStream(new File(MainActivity.tempDrawPath, "canvasLog" + currentImageIndex + ".jpg"));
            drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
