/*
 * A small working replacement for the colour-picker library (com.flask.colorpicker), which the
 * registry does not serve. Only the members the app calls.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
