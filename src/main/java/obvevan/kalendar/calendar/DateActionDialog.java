/*
 * Builds and at once shows a dialog pinned near the top of the screen for one calendar entry,
 * titled with its date, whose edit and delete buttons both report back through DateActionListener.
 * All of it happens in the constructor, so creating the object is what shows the dialog; the
 * stored fields only feed the button callbacks.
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
import android.widget.TextView;

import app.ui.styles.AppUtils;

public class DateActionDialog {
    private Activity activity;
    private DateActionListener listener;
    private int day, month, year, eventId;

    /**
     * month is 1-based here, since it indexes months[month-1]; month 0, or one past the array's
     * length, throws before any button is wired.
     */
    public DateActionDialog(Activity activity, DateActionListener listener,int eventId,int day, int month, int year, final String[] months) {
        this.eventId = eventId;
        this.day = day;
        this.month = month;
        this.year = year;
        this.activity = activity;
        this.listener = listener;

        int width = AppUtils.screenWidth;
        int height = (int)(AppUtils.screenHeight * 0.8);

        Dialog dialog;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.event_action_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        // This first size and the 80 px offset are replaced after show by the fixed width, height
        // and offset set at the end of the constructor.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );

        wmlp.gravity = Gravity.TOP;
        wmlp.y = 80; // distance from top (in px)

        dialog.getWindow().setAttributes(wmlp);


        dialog.show();

        TextView dateTextView = dialog.findViewById(R.id.date_day_term);
        String dateText= String.valueOf(day);
        // For day 5 and month 3 the text is "5 " + months[2] + " " + year, with no zero padding on
        // the day.
        dateText = dateText.concat(" ").concat(months[month-1]).concat(" ")
                .concat(String.valueOf(year));
        dateTextView.setText(dateText);

        Button deleteButton = dialog.findViewById(R.id.action_delete),
                updateButton = dialog.findViewById(R.id.action_edit);


        // The listener gets month-1, a zero-based month, so month 3 arrives as 2. Edit reports
        // before dismissing, while delete dismisses first.
        updateButton.setOnClickListener(view -> {
            listener.onDateAction(true,this.eventId,this.day,this.month-1,this.year);
            dialog.dismiss();
        });

        deleteButton.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onDateAction(false, this.eventId, this.day, this.month - 1, this.year);
        });
        // Done after show so the final values apply: full screen width from AppUtils, 80% of its
        // screen height, and a 30 px top offset.
        dialog.getWindow().setLayout(width, height);
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 30;
        wmlp.width = width;
        wmlp.height = height;
        dialog.getWindow().setAttributes(wmlp);
    }

    /**
     * edit is true from the edit button and false from the delete button; month is zero-based.
     */
    public interface DateActionListener{
        void onDateAction(boolean edit,int eventId,int day,int month,int year);
    }
}
