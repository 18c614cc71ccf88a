/*
 * A mutable value for one grid cell: its text is fixed at construction, while colour, note state
 * and the today flag are set afterwards and read through textColor, fillColor and isHighlighted.
 */
package common;

/**
 * One cell of the month grid: the day (or weekday header) on top and a label below it.
 */
public class CalendarCell {
    private final String day;
    private final String bottomText;
    private int textColor;
    private boolean hasNote;
    private int noteColor;
    private boolean today;

    /**
     * extra is not shown by the grid.
     */
    public CalendarCell(String day, String bottomText, String extra, int textColor) {
        // extra is not stored; only day, bottomText and textColor are kept.
        this.day = day;
        this.bottomText = bottomText;
        this.textColor = textColor;
    }

    public String getDay() {
        return day;
    }

    public String topText() {
        return day;
    }

    public String bottomText() {
        return bottomText;
    }

    public int textColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    public void setNoteColor(int noteColor) {
        this.noteColor = noteColor;
    }

    /**
     * The note's colour for a cell with a note; 0 (no fill) otherwise.
     */
    public int fillColor() {
        // A noteColor set without setHasNote(true) has no effect, and clearing hasNote hides the
        // colour without erasing it.
        return hasNote ? noteColor : 0;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isHighlighted() {
        return today;
    }
}
