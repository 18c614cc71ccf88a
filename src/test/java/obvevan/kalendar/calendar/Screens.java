/*
 * Helpers for Robolectric tests of the launcher. They start MainActivityNoteList, store notes
 * straight into the database, move the pager to a month, and reach into the visible
 * MonthFragment's grid and list. After any action that posts work, idle() drains the main looper
 * so views are laid out before they are read. Grid contents are read by reflection from
 * SevenBySevenView's private arrays, indexed by cell: row 0 holds the weekday names and rows 1 to
 * 6 the days.
 */
package obvevan.kalendar.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import obvevan.kalendar.calendar.sqlite.DateInfo;
import obvevan.kalendar.calendar.sqlite.DbAdapter;
import obvevan.kalendar.calendar.v2.MonthFragment;
import obvevan.kalendar.calendar.v2.SevenBySevenView;

/**
 * Test helper: starts the launcher and reads what its month page shows.
 */
public class Screens {

    public static MainActivityNoteList startMain() {
        MainActivityNoteList activity = Robolectric.buildActivity(MainActivityNoteList.class).setup().get();
        // setup() leaves posted work on the main looper; draining it lets the pager build its
        // first page.
        idle();
        return activity;
    }

    /** Stores a note; month is 1-based, as stored. Returns its id. */
    public static int addNote(int day, int month, int year, String text, int color) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
        DateInfo note = new DateInfo();
        note.setDay(day);
        note.setMonth(month);
        note.setYear(year);
        note.setNote(text);
        note.setFlag(color);
        db.addDate(note);
        // The lookup takes a 0-based month, hence month - 1 for the row just written.
        return db.findDate(day, month - 1, year).getId();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ViewPager pager(MainActivityNoteList activity) {
        return activity.findViewById(R.id.pager);
    }

    /** Shows the month (0-based) of year and returns its page. */
    public static View showMonth(MainActivityNoteList activity, int year, int month) {
        // Pages start at January 1901 with one page per month, so February 2026 is (2026 - 1901) *
        // 12 + 1 = 1501.
        pager(activity).setCurrentItem((year - 1901) * 12 + month, false);
        idle();
        return page(activity);
    }

    public static View page(MainActivityNoteList activity) {
        ViewPager pager = pager(activity);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // For a position the adapter already holds, instantiateItem returns the existing fragment,
        // so this yields the page on screen.
        return ((MonthFragment) adapter.instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The month list's item at position, scrolled into view. */
    public static View item(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // A view holder exists only for laid-out items, so the list scrolls and idles first; a
        // position past the end makes the lookup return null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static SevenBySevenView grid(View page) {
        return page.findViewById(R.id.month_grid);
    }

    /** A per-cell array of the grid, e.g. topTexts, bottomTexts, topTextColors, borderSet. */
    @SuppressWarnings("unchecked")
    public static <T> T cells(View page, String field) throws Exception {
        // The name must match a private field of the view; if the array type differs, the
        // unchecked cast fails at the caller's assignment.
        Field f = SevenBySevenView.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(grid(page));
    }

    public static int cellOf(View page, String day) throws Exception {
        String[] top = cells(page, "topTexts");
        // The search starts at 7 to skip the weekday row, whose texts are not day numbers; the
        // result is -1 if no cell shows the day.
        for (int i = 7; i < 49; i++) {
            if (day.equals(top[i])) return i;
        }
        return -1;
    }

    public static void tapCell(View page, int cell) {
        SevenBySevenView grid = grid(page);
        // The tap lands on the centre of the cell. Cell 11 is column 4 of row 1, so x is 4.5
        // sevenths of the width and y is 1.5 sevenths of the height.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * grid.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events share one time and one point, so the grid sees a tap rather than
        // a drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
