/*
 * Shows a full-width dialog with two NumberPicker wheels and reports the choice back to the
 * caller. One wheel steps through a list of labels by index, and the other holds a count from 1 to
 * 1,000,000. The constructor does all the work: it inflates the layout, sizes the window and pins
 * it near the top of the screen, seeds both wheels from the start values, wires the buttons and
 * shows the dialog, so creating an instance is enough to display it. OK reports result code 1 and
 * Cancel reports -1, each with the current wheel values, and both then dismiss the dialog.
 */
package obvevan.kalendar.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import app.ui.styles.AppUtils;

public class NumberPickerDialog {
    private NumberPicker indexPicker;
    private NumberPicker countPicker;

    private PickerListener pickerListener;
    private int pickerMode;
    private int selectedIndex;
    private int selectedCount;
    private Activity activityContext;

    NumberPickerDialog(Activity activity, int mode, int startIndex, int startCount, PickerListener listener, String[] values)
    {
        pickerMode = mode;
        selectedIndex = startIndex;
        selectedCount = startCount;
        pickerListener = listener;
        activityContext = activity;

        // Example: on a 1080 by 2400 screen the dialog becomes 1080 by 1920 pixels, which is 80
        // percent of the height, truncated to an int.
        int dialogWidth = AppUtils.screenWidth;
        int dialogHeight = (int)(AppUtils.screenHeight * 0.8);

        final Dialog dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_number_picker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // wmlp is the window's own attribute object; the changes made to it below take effect only
        // through setAttributes.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        dialog.getWindow().setLayout(200, 450);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 80;

        dialog.getWindow().setAttributes(wmlp);

        indexPicker = dialog.findViewById(R.id.picker1);
        // The index wheel shows values[i] at each position i, so startIndex must lie between 0 and
        // values.length - 1.
        indexPicker.setDisplayedValues(values);
        indexPicker.setMinValue(0);
        indexPicker.setMaxValue(values.length - 1);

        countPicker = dialog.findViewById(R.id.picker2);
        countPicker.setMinValue(1);
        countPicker.setMaxValue(1000000);

        indexPicker.setValue(selectedIndex);
        countPicker.setValue(selectedCount);

        // Blocking descendant focus keeps each wheel's inner text field from taking focus, so
        // values change by scrolling rather than by typing.
        indexPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        countPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        Button okBtn = dialog.findViewById(R.id.dialog_date_button_ok);
        Button cancelBtn = dialog.findViewById(R.id.dialog_date_button_cancel);
        okBtn.setOnClickListener(view -> {
            pickerListener.onPicked(1, indexPicker.getValue(),
               countPicker.getValue());

            dialog.dismiss();
        });
        // Cancel still passes the current wheel values, so the listener has to check for -1 before
        // it uses them.
        cancelBtn.setOnClickListener(view -> {
            pickerListener.onPicked(-1, indexPicker.getValue(),
              countPicker.getValue());

            dialog.dismiss();
        });

        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 30;
        wmlp.width = dialogWidth;
        wmlp.height = dialogHeight;

        dialog.getWindow().setAttributes(wmlp);

        // Dismissing with Back or an outside touch calls no listener, unlike the two buttons.
        dialog.setCancelable(true);
        dialog.show();
    }


    public interface PickerListener
    {
        void onPicked(int resultCode, int timeIndex, int timeValue);
    }
}
