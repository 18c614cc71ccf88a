/*
 * Builds the view for one calendar month: it inflates one of five month layouts, binds the header
 * texts and a SevenBySevenView grid, and fills the grid's 49 cells from a list of CalendarCell.
 * Header taps and day taps go to a MonthHolderListener, so setListener should come before the view
 * can be tapped. setMonthYear stores the month and year that day taps report, and it recolours the
 * header from them.
 */
package obvevan.kalendar.calendar.v2;

import common.AppSettings;
import common.CalendarCell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import obvevan.kalendar.calendar.R;

import java.util.List;

public class CalendarMonthHolder {
    private LayoutInflater inflater;
    private final int cellWidth;

    private ConstraintLayout headerLayout;

    private TextView titleText;

    private TextView topText;

    private TextView bottomText;

    private SevenBySevenView gridView;

    private final int[] layoutIds = {
            R.layout.calendar_month_view_1,
            R.layout.calendar_month_view_2,
            R.layout.calendar_month_view_3,
            R.layout.calendar_month_view_4,
            R.layout.calendar_month_view_normal};
    /**
     * Kept after bindDays so the cell click handler can read a tapped cell's top text. A later
     * bindDays replaces the list those lookups use.
     */
    private List<CalendarCell> dayItems;
    private int month;
    private int year;
    private MonthHolderListener listener;
    private View rootView;

    CalendarMonthHolder(ViewGroup parent, int styleIndex, int cellWidth) {
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // styleIndex selects one of the five layouts, 0..4. cellWidth is stored separately and is
        // not used to pick a layout.
        rootView = inflater.inflate(layoutIds[styleIndex], parent, false);
        this.cellWidth = cellWidth;

        // Needs rootView to be inflated already, because every lookup searches inside it.
        bindViews();
    }

    private void bindViews() {
        headerLayout = rootView.findViewById(R.id.month_layout);
        titleText = rootView.findViewById(R.id.month_title);
        topText = rootView.findViewById(R.id.month_text_top);
        bottomText = rootView.findViewById(R.id.month_text_bottom);
        gridView = rootView.findViewById(R.id.month_grid);

        headerLayout.setOnClickListener(view -> {
            // The listener is called without a null check, so it must be set before the header can
            // be clicked.
            listener.onContainerClick();
        });
    }

    View getRootView() {
        return rootView;
    }

    void setListener(MonthHolderListener listener) {
        this.listener = listener;
    }

    /**
     * days must hold at least 49 entries, read in row-major order (index = row*7 + col). For
     * example, row 2, column 3 is entry 17. Cells marked as highlighted get a 2dp red border.
     */
    public void bindDays(List<CalendarCell> days) {
        dayItems = days;
        gridView.setGlobalCellMarginsDp(1.5f);
        gridView.setTopTextSizeSp(AppSettings.topTextSize);

        int dayIndex = 0;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                gridView.setTopText(i, j, days.get(dayIndex).topText());
                gridView.setBottomText(i, j, days.get(dayIndex).bottomText());

                gridView.setCellFillColor(i, j, days.get(dayIndex).fillColor());

                gridView.setTopTextColorAt(i, j, days.get(dayIndex).textColor());
                gridView.setBottomTextColorAt(i, j, days.get(dayIndex).textColor());
                if (days.get(dayIndex).isHighlighted()) {
                    gridView.setCellBorder(i, j, 2f, 0xFFFF0000);
                }

                dayIndex++;
            }
        }
        gridView.setBottomTextPaddingDp(8f);

        gridView.setOnCellClickListener((row, col, cellIndex, topText, bottomText) -> {
            // Uses the same row*7 + col mapping as the fill loop, so a tap reads the same entry
            // that was drawn in that cell.
            String dayText = dayItems.get(row * 7 + col).topText();

            if (!dayText.isEmpty()) {
                // 99 marks "not a day number". Top text that does not parse, such as a weekday
                // label, leaves it at 99 and the tap is ignored. Text "15" gives day 15.
                int day = 99;
                try {
                    day = Integer.parseInt(dayText);
                } catch (NumberFormatException ignored) {
                }
                if (day != 99) {
                    // month and year are the values last given to setMonthYear.
                    listener.onDayClick(day, month, year);
                }
            }
        });

        // The cast requires the grid's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) gridView.getLayoutParams();
        // Zero means match-constraints, which lets dimensionRatio set the height from the width.
        lp.width = 0;
        lp.height = 0;

        // width:height ratio of 10:9, height derived from width
        lp.dimensionRatio = "H,10:9";

        gridView.setLayoutParams(lp);
    }

    void setTopText(String textToSet) {
        topText.setText(textToSet);
    }

    void setBottomText(String textToSet) {
        bottomText.setText(textToSet);
    }

    public void applyBackgroundColor() {
        // The month index picks one of the 12 header colours.
        headerLayout.setBackgroundColor(AppSettings.backgroundColors[month]);
    }

    void setTitle(String title) {
        titleText.setText(title);
    }

    void setMonthYear(int month, int year) {
        this.month = month;
        this.year = year;
        applyBackgroundColor();
    }

    /**
     * Listener for clicks on the month header and on day cells.
     */
    public interface MonthHolderListener {
        void onDayClick(int day, int month, int year);

        void onContainerClick();
    }
}
