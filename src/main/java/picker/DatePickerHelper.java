/*
 * Wraps one themed DatePickerDialog and forwards the date the user sets to an
 * OnDatePickedListener; callers may move the shown date with setDate before calling show().
 */
package picker;

import android.app.Activity;
import android.app.DatePickerDialog;

/**
 * A date picker dialog that reports the set date with a 0-based month.
 */
public class DatePickerHelper {
    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }

    private final DatePickerDialog dialog;

    public DatePickerHelper(Activity activity, OnDatePickedListener listener, int theme) {
        // The dialog opens on 1 January 2000 (month index 0) until setDate moves it.
        dialog = new DatePickerDialog(activity, theme,
                (view, year, month, day) -> listener.onDatePicked(year, month, day), 2000, 0, 1);
    }

    public void setDate(int year, int month, int day) {
        dialog.updateDate(year, month, day);
    }

    public void show() {
        dialog.show();
    }
}
