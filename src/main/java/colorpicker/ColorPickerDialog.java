/*
 * Builds its whole view in code: a vertical LinearLayout with one horizontal row per
 * CalendarConstants.COLORS row, and for each colour a fixed-size square with its own click
 * listener.
 */
package colorpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.ui.styles.CalendarConstants;

/**
 * Shows the note palette as swatches; a tap hands the colour to the host activity and closes.
 */
public class ColorPickerDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This converts 48 density-independent pixels to pixels, so swatches keep the same
        // physical size on every screen.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        for (Integer[] colors : CalendarConstants.COLORS) {
            LinearLayout row = new LinearLayout(getContext());
            for (Integer color : colors) {
                View swatch = new View(getContext());
                swatch.setBackgroundColor(color);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(4, 4, 4, 4);
                // The host activity must implement ColorPickListener, or the cast throws
                // ClassCastException on the first tap; the callback runs before dismiss.
                swatch.setOnClickListener(v -> {
                    ((ColorPickListener) requireActivity()).onColorSelected(color);
                    dismiss();
                });
                row.addView(swatch, params);
            }
            grid.addView(row);
        }
        return grid;
    }
}
