package ir.lormeto.Changecolorphoto.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush while a bar is dragged: one circle of the brush radius and opacity in the
 * middle of the view.
 */
public class BrushView extends View {
    boolean isBrushSize;
    BrushSize brushSize = new BrushSize();
    float radius;

    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is used as the circle's radius in view pixels, unscaled, and the view redraws at
     * once.
     */
    void setShapeRadiusRatio(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in the centre of the view, whatever its size, in the white set by BrushSize.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, brushSize.paint);
    }

    static class BrushSize {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BrushSize() {
            paint.setColor(Color.WHITE);
        }

        /**
         * Paint alpha runs from 0 (invisible) to 255 (opaque); out-of-range values are not checked
         * here.
         */
        void setPaintOpacity(int opacity) {
            paint.setAlpha(opacity);
        }
    }
}
