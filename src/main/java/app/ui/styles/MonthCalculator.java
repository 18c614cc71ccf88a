/*
 * Turns a Gregorian month into week rows for a month page, with each day carrying its lunar date.
 * calculate walks the month's days, filling rows of up to seven, and calls toLunar for every day.
 * toLunar counts days from a fixed lunar new year and subtracts whole years and then whole months,
 * using yearDays, monthDays and leapDays to read the packed bits of LUNAR_YEARS. init must run
 * before calculate whenever weeks should start on a day other than Sunday.
 */
package app.ui.styles;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Splits a month into week rows and gives each day its Chinese lunar date.
 */
public class MonthCalculator {
    /** The years whose every day the lunar table covers. */
    public static final int FIRST_YEAR = 1901;
    /**
     * LUNAR_YEARS has 150 entries, from 1900 at index 0 to 2049 at index 149, so the lunar year of
     * any date must stay within that range.
     */
    public static final int LAST_YEAR = 2049;

    /**
     * One entry per lunar year from 1900: bits 15..4 mark months 1..12 of 30 days (else 29), bits
     * 3..0 give the leap month (0 for none) and bit 16 marks a leap month of 30 days.
     */
    private static final int[] LUNAR_YEARS = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x055c0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    private int startHour;
    private int endHour;
    private int firstDayOfWeek = Calendar.SUNDAY;

    public void init(int startHour, int endHour, int firstDayOfWeek) {
        this.startHour = startHour;
        this.endHour = endHour;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * month is 1..12. Row 0 is short when the month does not begin on firstDayOfWeek. Adds the
     * 1-based indices of the month's two solar terms to termRefs.
     */
    public WeekRow[] calculate(int year, int month, List<Integer> termRefs) {
        Calendar calendar = new GregorianCalendar(year, month - 1, 1);
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // This counts the days before the 1st in the first week. A month starting on Wednesday
        // (DAY_OF_WEEK 4) gives (4 - 1 + 7) % 7 = 3 with weeks from Sunday, so row 0 holds 4 days.
        // With weeks from Monday it gives (4 - 2 + 7) % 7 = 2, so row 0 holds 5. The + 7 keeps the
        // value from going negative.
        int leading = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;

        List<WeekRow> rows = new ArrayList<>();
        int day = 1;
        int rowLength = 7 - leading;
        while (day <= monthDays) {
            WeekRow row = new WeekRow();
            row.index = rows.size();
            // The last row takes whatever remains: a 31-day month with 3 leading days yields rows
            // of 4, 7, 7, 7 and 6.
            row.dayCount = Math.min(rowLength, monthDays - day + 1);
            row.dayLabels = new String[row.dayCount];
            row.lunarIndices = new int[row.dayCount];
            row.dates = new WeekRow.LunarDate[row.dayCount];
            for (int i = 0; i < row.dayCount; i++, day++) {
                int[] lunar = toLunar(year, month, day);
                row.dayLabels[i] = String.valueOf(day);
                row.lunarIndices[i] = lunar[2] - 1;
                row.dates[i] = new WeekRow.LunarDate(lunar);
            }
            rows.add(row);
            rowLength = 7;
        }
        // Terms are appended without clearing the list, so a list reused across calls collects
        // each month's terms in turn; for example, month 3 adds 5 and 6.
        termRefs.add(2 * month - 1);
        termRefs.add(2 * month);
        return rows.toArray(new WeekRow[0]);
    }

    /**
     * Returns {lunar year, lunar month, lunar day} of a Gregorian date (month 1..12). Lunar day 1
     * of month 1 of 1900 fell on 31 January 1900.
     */
    static int[] toLunar(int year, int month, int day) {
        // Both ends are UTC midnights, so the difference is exact in whole days. Removing whole
        // lunar years leaves the day's position within lunarYear.
        int offset = (int) (epochDay(year, month, day) - epochDay(1900, 1, 31));
        int lunarYear = 1900;
        int yearDays;
        while (offset >= (yearDays = yearDays(lunarYear))) {
            offset -= yearDays;
            lunarYear++;
        }
        int info = LUNAR_YEARS[lunarYear - 1900];
        int leapMonth = info & 0xf;
        int lunarMonth = 1;
        boolean inLeap = false;
        while (true) {
            // A leap month follows the ordinary month with the same number. After month leapMonth,
            // the loop stays on that number with the leap length and then moves on, so a day in
            // the leap month is returned with that same month number.
            int length = inLeap ? leapDays(info) : monthDays(info, lunarMonth);
            if (offset < length) {
                break;
            }
            offset -= length;
            if (!inLeap && lunarMonth == leapMonth) {
                inLeap = true;
            } else {
                inLeap = false;
                lunarMonth++;
            }
        }
        return new int[]{lunarYear, lunarMonth, offset + 1};
    }

    private static int monthDays(int info, int lunarMonth) {
        // Month 1 tests 0x10000 >> 1 = 0x8000 (bit 15) and month 12 tests 0x10000 >> 12 = 0x10
        // (bit 4), which matches the table layout.
        return (info & (0x10000 >> lunarMonth)) != 0 ? 30 : 29;
    }

    private static int leapDays(int info) {
        if ((info & 0xf) == 0) {
            // Returning zero here lets yearDays add the leap length unconditionally.
            return 0;
        }
        return (info & 0x10000) != 0 ? 30 : 29;
    }

    private static int yearDays(int lunarYear) {
        int info = LUNAR_YEARS[lunarYear - 1900];
        int days = leapDays(info);
        for (int lunarMonth = 1; lunarMonth <= 12; lunarMonth++) {
            days += monthDays(info, lunarMonth);
        }
        return days;
    }

    private static long epochDay(int year, int month, int day) {
        // clear() zeroes the time fields, so the millisecond value is an exact multiple of a day
        // and the division is exact even before 1970.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis() / 86400000L;
    }
}
