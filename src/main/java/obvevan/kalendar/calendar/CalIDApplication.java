package obvevan.kalendar.calendar;

import android.app.Application;

/**
 * The app's Application: holds the two values that the month pages hand to MonthAdapter.setHours.
 */
public class CalIDApplication extends Application {
    private int firstKey = 8;
    private int secondKey = 19;

    public int getFirstKey() {
        return firstKey;
    }

    public int getSecondKey() {
        return secondKey;
    }
}
