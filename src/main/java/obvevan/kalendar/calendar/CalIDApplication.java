/*
 * Supplies two fixed hour values, 8 and 19, through getters; nothing in this class changes them.
 */
package obvevan.kalendar.calendar;

import android.app.Application;

/**
 * The app's Application: holds the two values that the month pages hand to MonthAdapter.setHours.
 */
public class CalIDApplication extends Application {
    private int startHour = 8;
    private int endHour = 19;

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }
}
