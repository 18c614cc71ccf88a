/*
 * Names the weekday of a timestamp in the device's default time zone; names needs seven entries.
 */
package helper;

import java.util.Calendar;

public class DateFormatter {

    /**
     * names starts on Sunday.
     */
    public static String getDayName(long millis, String[] names) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
