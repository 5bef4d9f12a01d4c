/*
 * A small working replacement for the colour-picker library (com.flask.colorpicker), which the
 * registry does not serve. Only the members the app calls.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of density swatches: the initial colour, then colours going on round the hue wheel from
 * its hue. Child i is the swatch of colour i; tapping one selects it (it gets a frame).
 */
public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Integer[] colors;
    private int selected;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        // density here is the swatch count, not the library's wheel density.
        colors = new Integer[density];
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            colors[i] = i == 0 ? initialColor : Color.HSVToColor(Color.alpha(initialColor),
                    new float[]{(hsv[0] + 360f * i / density) % 360f, 1f, 1f});
            final int index = i;
            View swatch = new View(context);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onColorSelected(colors[index]);
                    }
                }
            });
            addView(swatch, new LayoutParams(0, size, 1f));
        }
        select(0);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(colors[i]);
            shape.setStroke(i == index ? 6 : 0, Color.BLACK);
            getChildAt(i).setBackground(shape);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
