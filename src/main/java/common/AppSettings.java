/*
 * Process-wide static state with no persistence of its own; loadSettings in MainActivityNoteList
 * refills the flags, firstDayOfWeek and today's date on each onCreate.
 */
package common;

import java.util.Calendar;

/**
 * Settings and today's date as the month pages read them; the launcher activity fills them.
 */
public class AppSettings {
    public static boolean twoColumns = false;
    public static boolean hideLabels = false;
    public static boolean showSpecialNames = false;
    public static boolean showLunarDates = true;
    public static boolean showExtraHeader = true;
    /** Calendar.SUNDAY (1) or Calendar.MONDAY (2). */
    public static int firstDayOfWeek = Calendar.SUNDAY;
    public static int todayDay;
    /** 0-based, as Calendar.MONTH. */
    public static int todayMonth;
    public static int todayYear;
    /** In sp. */
    public static float topTextSize = 20f;
    /** Month header colour per month index. */
    public static int[] backgroundColors = {
            0xFF1565C0, 0xFFAD1457, 0xFF2E7D32, 0xFF6A1B9A, 0xFF00838F, 0xFFC62828,
            0xFF283593, 0xFFEF6C00, 0xFF4E342E, 0xFF00695C, 0xFF4527A0, 0xFF37474F};
}
