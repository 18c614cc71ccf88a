/*
 * Holds fixed lookup tables shared by the month pages and the colour picker: lunar day names
 * indexed by lunar day minus one, solar term names indexed by term number minus one, and the note
 * palette.
 */
package app.ui.styles;

public class CalendarConstants {
    /** Names of the lunar days 1 to 30. */
    public static final String[] lunarNames = {
            "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /** The 24 solar terms from Minor Cold: month m holds terms 2m-1 and 2m. */
    public static final String[] termNames = {
            "Minor Cold", "Major Cold", "Start of Spring", "Rain Water",
            "Awakening of Insects", "Spring Equinox", "Clear and Bright", "Grain Rain",
            "Start of Summer", "Grain Buds", "Grain in Ear", "Summer Solstice",
            "Minor Heat", "Major Heat", "Start of Autumn", "End of Heat",
            "White Dew", "Autumn Equinox", "Cold Dew", "Frost's Descent",
            "Start of Winter", "Minor Snow", "Major Snow", "Winter Solstice"};

    /** Note colours: rows of equal length, dark enough for white text. */
    public static final Integer[][] COLORS = {
            {0xFFC62828, 0xFFAD1457, 0xFF6A1B9A, 0xFF4527A0},
            {0xFF283593, 0xFF1565C0, 0xFF00838F, 0xFF00695C},
            {0xFF2E7D32, 0xFF9E9D24, 0xFFEF6C00, 0xFF4E342E}};
}
