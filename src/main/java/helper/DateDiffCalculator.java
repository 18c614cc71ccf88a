/*
 * Computes the span between two dates both as total days and as years, months and days, all at UTC
 * midnight, so day counts are exact.
 */
package helper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateDiffCalculator {

    /**
     * Months are 0-based. Whole months are counted from the first date, a day past the end of a
     * shorter month standing on its last day, and the days left over follow.
     */
    public DateDiff calculate(int y1, int m1, int d1, int y2, int m2, int d2) {
        Calendar start = utcDate(y1, m1, d1);
        Calendar end = utcDate(y2, m2, d2);
        DateDiff diff = new DateDiff();
        diff.totalDays = daysBetween(start, end);

        int months = (y2 - y1) * 12 + (m2 - m1);
        Calendar anchor = utcDate(y1, m1, d1);
        // Calendar.add clamps the day, so 31 January plus one month becomes the last day of
        // February.
        anchor.add(Calendar.MONTH, months);
        // The count overshoots when the end's day is earlier than the start's. In a non-leap year,
        // 31 January to 1 March gives 2 months and an anchor of 31 March, so months becomes 1, the
        // anchor becomes 28 February and days is 1; totalDays is 29.
        if (anchor.after(end)) {
            months--;
            anchor = utcDate(y1, m1, d1);
            anchor.add(Calendar.MONTH, months);
        }
        diff.years = months / 12;
        diff.months = months % 12;
        diff.days = daysBetween(anchor, end);
        return diff;
    }

    private static Calendar utcDate(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        return (int) ((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000L);
    }
}
