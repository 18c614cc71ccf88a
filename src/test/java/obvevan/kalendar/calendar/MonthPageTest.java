/*
 * Drives the launcher's month pager under Robolectric and checks what each page shows and what it
 * starts. Each test first stores preferences with setting(), because a page reads them when it is
 * built. It then starts the launcher, jumps to a month with Screens.showMonth, and inspects the
 * grid's private per-cell arrays and the month's RecyclerView. Launched activities are taken from
 * the shadow's queue of started intents. Editor results are handed back with receiveResult, so a
 * saved note reaches the page under test.
 */
package obvevan.kalendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import obvevan.kalendar.calendar.input_note.InputNoteActivity;
import obvevan.kalendar.calendar.note_list_page.NoteActivity2;

/**
 * The month pages of the launcher: paging, taps, note items, the header, the side menu, the grid
 * and its labels.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthPageTest {

    /**
     * Booleans are stored as booleans and every other value is cast to String, so passing any
     * other type throws ClassCastException.
     */
    private static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, (String) value);
        // commit() writes at once, so the value is in place before the next activity starts and
        // reads it.
        editor.commit();
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.month_title)).getText().toString();
    }

    /**
     * Looks up the cell whose top text equals day and returns its bottom label; a day not on the
     * page gives index -1 and an ArrayIndexOutOfBoundsException.
     */
    private static String label(View page, String day) throws Exception {
        return ((String[]) Screens.cells(page, "bottomTexts"))[Screens.cellOf(page, day)];
    }

    /**
     * Each call takes one intent off the queue, so calls must follow the order in which the
     * launches happened.
     */
    private static Intent next(MainActivityNoteList activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pagerMovesToNeighbourMonthsWithTheChosenTransition() {
        // The transition code must be stored before the activity starts, or the pager is built
        // without it.
        setting("page_transition", "2");
        MainActivityNoteList activity = Screens.startMain();
        ViewPager pager = Screens.pager(activity);
        View page = Screens.showMonth(activity, 2026, 0);
        // There is one page per month, so +1 from January 2026 lands on February and -2 from there
        // lands on December 2025; no smooth scroll plus idle() makes each move finish at once.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        Screens.idle();
        assertEquals("February 2026", title(Screens.page(activity)));
        pager.setCurrentItem(pager.getCurrentItem() - 2, false);
        Screens.idle();
        assertEquals("December 2025", title(Screens.page(activity)));
        // Zoom (code 2) shrinks the page coming in from the right as the pager scrolls.
        pager.beginFakeDrag();
        // A one-pixel drag to the left starts a scroll, so the page transformer runs without
        // changing the current item.
        pager.fakeDragBy(-1);
        View current = Screens.page(activity);
        float rightScale = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The right neighbour is the child whose left edge lies exactly one page width past
            // the current page's left edge.
            if (child.getLeft() - current.getLeft() == current.getWidth()) rightScale = child.getScaleX();
        }
        // The incoming page is expected at 0.85 scale while the current page stays near 1.
        assertEquals(0.85f, rightScale, 0.001f);
        assertEquals(1f, current.getScaleX(), 0.01f);
        // Releases the drag begun above; the two calls must be paired.
        pager.endFakeDrag();
    }

    @Test
    public void dayTapOpensTheEditorAndTheSavedNoteShows() throws Exception {
        MainActivityNoteList activity = Screens.startMain();
        View page = Screens.showMonth(activity, 2026, 1);
        // The test finds the cell showing 10 in February 2026 and taps its centre.
        Screens.tapCell(page, Screens.cellOf(page, "10"));
        Intent editor = next(activity);
        assertEquals(InputNoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(10, editor.getIntExtra("DAY", 0));
        // MONTH is 0-based, so February is 1.
        assertEquals(1, editor.getIntExtra("MONTH", 0));
        assertEquals(2026, editor.getIntExtra("YEAR", 0));

        // The editor is built from the very intent the page sent, so it edits that day;
        // receiveResult then hands its result back to the launcher, as onActivityResult would.
        InputNoteActivity input = Robolectric.buildActivity(InputNoteActivity.class, editor).setup().get();
        ((EditText) input.findViewById(R.id.edit_input_note)).setText("Pay rent");
        input.findViewById(R.id.button_save).performClick();
        ShadowActivity result = shadowOf(input);
        shadowOf(activity).receiveResult(editor, result.getResultCode(), result.getResultIntent());
        Screens.idle();

        // The page is read again after idle, so the checks see the state after the saved note was
        // applied.
        page = Screens.page(activity);
        int color = result.getResultIntent().getIntExtra("COLOR", 0);
        // The cell's fill must equal the COLOR extra that the editor returned.
        assertEquals(color, ((int[]) Screens.cells(page, "cellFillColors"))[Screens.cellOf(page, "10")]);
        // header, the month's info item, then the note
        assertEquals("Pay rent", ((TextView) Screens.item(page, 2).findViewById(R.id.dateText)).getText().toString());
    }

    @Test
    public void noteItemTapEditsAndLongPressOffersEditAndDelete() {
        // addNote takes a 1-based month, so 1 here is January, which showMonth below names as
        // month 0.
        int id = Screens.addNote(5, 1, 2026, "Call mum", 0xFF6A1B9A);
        MainActivityNoteList activity = Screens.startMain();
        View page = Screens.showMonth(activity, 2026, 0);
        // Position 2 follows the header and January 2026's info item.
        View item = Screens.item(page, 2).findViewById(R.id.cellLayout);

        item.performClick();
        Intent tap = next(activity);
        assertEquals(id, tap.getIntExtra("LIST_ID", 0));
        assertEquals(5, tap.getIntExtra("DAY", 0));
        // The default of -1 makes a missing MONTH extra fail instead of matching 0.
        assertEquals(0, tap.getIntExtra("MONTH", -1));

        item.performLongClick();
        // A long press opens a dialog headed by the note's date.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("5 January 2026", ((TextView) dialog.findViewById(R.id.date_day_term)).getText().toString());
        dialog.findViewById(R.id.action_edit).performClick();
        Intent edit = next(activity);
        assertEquals(InputNoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("LIST_ID", 0));

        // The dialog closes after each action, so a second long press opens a fresh one for
        // delete.
        item.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        Screens.idle();
        // Delete removes the row from the database, so looking up its id now gives null.
        assertNull(activity.getDatabaseHandler().getDateById(id));
        RecyclerView list = Screens.page(activity).findViewById(R.id.recycler_view);
        // Three items remain: the header, January's info item and the footer.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void headerTapGoesBackToTodaysMonth() {
        MainActivityNoteList activity = Screens.startMain();
        // Right after start the pager sits on today's month, so its index is the target.
        int today = Screens.pager(activity).getCurrentItem();
        View page = Screens.showMonth(activity, 2030, 5);
        // month_layout is the page header.
        page.findViewById(R.id.month_layout).performClick();
        Screens.idle();
        assertEquals(today, Screens.pager(activity).getCurrentItem());
    }

    @Test
    public void sideMenuOpensEachScreen() throws Exception {
        MainActivityNoteList activity = Screens.startMain();
        Screens.showMonth(activity, 2026, 4);
        View menu = activity.findViewById(R.id.side_menu);
        // The menu button shows the side menu.
        activity.findViewById(R.id.menu_button).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        menu.findViewById(R.id.sm_btn_all).performClick();
        AlertDialog tools = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the tools list starts TimerActivity.
        tools.getListView().performItemClick(null, 1, 1);
        assertEquals(TimerActivity.class.getName(), next(activity).getComponent().getClassName());

        menu.findViewById(R.id.sm_btn_notes).performClick();
        assertEquals(NoteActivity2.class.getName(), next(activity).getComponent().getClassName());

        menu.findViewById(R.id.sm_btn_add_note).performClick();
        Intent add = next(activity);
        assertEquals(InputNoteActivity.class.getName(), add.getComponent().getClassName());
        // F_ADD_NEW with no DAY marks a new note with no day chosen; month and year come from the
        // shown month, May 2026 (month 4).
        assertEquals(true, add.getBooleanExtra("F_ADD_NEW", false));
        assertFalse(add.hasExtra("DAY"));
        assertEquals(4, add.getIntExtra("MONTH", -1));
        assertEquals(2026, add.getIntExtra("YEAR", -1));
        // A note saved for the next month shows there once the pager moves to it.
        InputNoteActivity input = Robolectric.buildActivity(InputNoteActivity.class, add).setup().get();
        // The editor opens its date picker when it is created, so the latest dialog is that
        // picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, so the note moves to 3 June 2026.
        picker.updateDate(2026, 5, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        ((EditText) input.findViewById(R.id.edit_input_note)).setText("Passport renewal");
        input.findViewById(R.id.button_save).performClick();
        shadowOf(activity).receiveResult(add, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        Screens.idle();
        // June has its own info item, so the note again sits at position 2.
        View june = Screens.showMonth(activity, 2026, 5);
        assertEquals(shadowOf(input).getResultIntent().getIntExtra("COLOR", 0),
                ((int[]) Screens.cells(june, "cellFillColors"))[Screens.cellOf(june, "3")]);
        assertEquals("Passport renewal", ((TextView) Screens.item(june, 2).findViewById(R.id.dateText)).getText().toString());

        menu.findViewById(R.id.sm_btn_options).performClick();
        assertEquals(SettingsActivity2.class.getName(), next(activity).getComponent().getClassName());

        menu.findViewById(R.id.sm_btn_other).performClick();
        assertEquals(obvevan.kalendar.calendar.app_list.AppListActivity.class.getName(),
                next(activity).getComponent().getClassName());
        // After the last entry is opened, the menu is hidden again.
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void gridColoursHolidaysJointLeaveAndLongWeekendDays() throws Exception {
        MainActivityNoteList activity = Screens.startMain();
        View page = Screens.showMonth(activity, 2026, 1);
        String[] top = Screens.cells(page, "topTexts");
        int[] colors = Screens.cells(page, "topTextColors");
        // 1 February 2026 is a Sunday: the first week is full.
        assertEquals("1", top[7]);
        assertEquals("7", top[13]);
        // Row 0 holds the weekday names, so colors[0] is the Sunday header and colors[7] is the
        // first Sunday; both carry the same colour.
        assertEquals(0xFFD32F2F, colors[0]);
        assertEquals(0xFFD32F2F, colors[7]);
        // 17 February is listed below as Chinese New Year and 16 February as joint leave, and each
        // has its own colour. 14 February, the Saturday that opens the run of days off, has a
        // third colour, and 18 February keeps the plain day colour.
        assertEquals(-1373183, colors[Screens.cellOf(page, "17")]);
        assertEquals(-40864, colors[Screens.cellOf(page, "16")]);
        assertEquals(0xFF0000FF, colors[Screens.cellOf(page, "14")]);
        assertEquals(0xFF212121, colors[Screens.cellOf(page, "18")]);
        // No cell of this page is framed.
        for (boolean border : (boolean[]) Screens.cells(page, "borderSet")) {
            assertFalse(border);
        }
        String info = ((TextView) Screens.item(page, 1).findViewById(R.id.dateText)).getText().toString();
        // The info item lists the month's entries one per line, ordered by day.
        assertEquals("16 February Joint leave for Chinese New Year\n17 February Chinese New Year 2577 Kongzili", info);
    }

    @Test
    public void monthWithoutDataFileHasNoHighlightsOrInfo() throws Exception {
        MainActivityNoteList activity = Screens.startMain();
        View page = Screens.showMonth(activity, 2030, 0);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // With no data file and no notes, only the header and the footer remain.
        assertEquals(2, list.getAdapter().getItemCount());
        int[] colors = Screens.cells(page, "topTextColors");
        // Day 1 keeps the same plain colour that day 18 had in February.
        assertEquals(0xFF212121, colors[Screens.cellOf(page, "1")]);
    }

    @Test
    public void firstDayOfWeekSetsWhereRowsStart() throws Exception {
        // 1 January 2026 is a Thursday.
        View page = Screens.showMonth(Screens.startMain(), 2026, 0);
        String[] top = Screens.cells(page, "topTexts");
        // With Sunday first, Thursday is column 4 of row 1. Index 11 holds 1 and index 10 before
        // it is empty, so day d sits at index 10 + d and 31 sits at 41.
        assertEquals("", top[10]);
        assertEquals("1", top[11]);
        assertEquals("4", top[14]);
        assertEquals("31", top[7 * 5 + 6]);

        // The value "2" makes Monday the first column; a fresh activity is started so the page is
        // rebuilt with it.
        setting("first_day_of_week", "2");
        page = Screens.showMonth(Screens.startMain(), 2026, 0);
        top = Screens.cells(page, "topTexts");
        int[] colors = Screens.cells(page, "topTextColors");
        assertEquals("Mon", top[0]);
        assertEquals("Sun", top[6]);
        // The Sunday header moves to column 6 but keeps its colour.
        assertEquals(0xFFD32F2F, colors[6]);
        // Thursday is now column 3, index 10, so day d sits at 9 + d. Day 4, a Sunday, ends row 1
        // at index 13, and day 5 starts row 2 at index 14.
        assertEquals("1", top[10]);
        assertEquals("4", top[13]);
        assertEquals("5", top[14]);
    }

    @Test
    public void lunarDatesFollowTheLunarTable() throws Exception {
        MainActivityNoteList activity = Screens.startMain();
        // Chinese New Year 2026 falls on 17 February.
        View page = Screens.showMonth(activity, 2026, 1);
        // Lunar day one falls on the new year; the day before is 廿九 because that lunar month had
        // 29 days.
        assertEquals("初一", label(page, "17"));
        assertEquals("廿九", label(page, "16"));
        // 2023 had a leap second month from 22 March; the third month began on 20 April.
        assertEquals("初一", label(Screens.showMonth(activity, 2023, 2), "22"));
        // 19 April being 廿九 and 20 April being 初一 show that the month begun on 22 March ran 29
        // days.
        assertEquals("廿九", label(Screens.showMonth(activity, 2023, 3), "19"));
        assertEquals("初一", label(Screens.showMonth(activity, 2023, 3), "20"));
    }

    @Test
    public void labelsShowLunarDatesSpecialNamesBothOrNone() throws Exception {
        View page = Screens.showMonth(Screens.startMain(), 2026, 1);
        // With the defaults, each label is the lunar date and the header's two lines show the
        // month's two solar terms.
        assertEquals("初六", label(page, "22"));
        assertEquals("Start of Spring", ((TextView) page.findViewById(R.id.month_text_top)).getText().toString());
        assertEquals("Rain Water", ((TextView) page.findViewById(R.id.month_text_bottom)).getText().toString());

        // Lunar dates are turned off and special names on, and show_extra_header off blanks the
        // header's top line.
        setting("show_lunar_dates", false);
        setting("show_special_names", true);
        setting("show_extra_header", false);
        page = Screens.showMonth(Screens.startMain(), 2026, 1);
        // Moon-phase days show the phase name; other days show another label, here 2 on the 18th.
        assertEquals("New moon", label(page, "16"));
        assertEquals("First quarter", label(page, "22"));
        assertEquals("Full moon", label(page, "1"));
        assertEquals("Last quarter", label(page, "7"));
        assertEquals("2", label(page, "18"));
        assertEquals("", ((TextView) page.findViewById(R.id.month_text_top)).getText().toString());

        setting("show_lunar_dates", true);
        page = Screens.showMonth(Screens.startMain(), 2026, 1);
        // With both settings on, the lunar date and the special label are joined by a space.
        assertEquals("初一 1", label(page, "17"));

        setting("hide_labels", true);
        page = Screens.showMonth(Screens.startMain(), 2026, 1);
        // hide_labels overrides both settings and leaves every label empty.
        assertEquals("", label(page, "17"));
    }
}
