/*
 * Holds what calculate produces for one week row; its arrays all have dayCount entries and share
 * one index per day.
 */
package app.ui.styles;

/**
 * One row of a month page: the days of the month that fall in one week.
 */
public class WeekRow {
    /**
     * Lunar year, lunar month and lunar day of one solar day.
     */
    public static class LunarDate {
        /**
         * This is the array that toLunar returned, {year, month, day}, kept as it is; toLunar
         * builds a new array on each call.
         */
        public final int[] values;

        LunarDate(int[] values) {
            this.values = values;
        }
    }

    /** 0 for the first row of the month. */
    public int index;
    /** Days of the month in this row. */
    public int dayCount;
    /** Day-of-month numbers as text, dayCount of them. */
    public String[] dayLabels;
    /** Per day, the index into CalendarConstants.lunarNames, i.e. lunar day - 1. */
    public int[] lunarIndices;
    public LunarDate[] dates;
}
