/*
 * Receives the colour the user taps in ColorPickerDialog.
 */
package colorpicker;

public interface ColorPickListener {
    void onColorSelected(int color);
}
