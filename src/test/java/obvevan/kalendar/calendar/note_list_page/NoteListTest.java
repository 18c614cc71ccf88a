/*
 * Checks the note list screen: paging by month, switching to a whole-year list, opening the editor
 * by tap or long press, deleting and sharing. Notes are stored with Screens.addNote, mostly before
 * the activity starts. The tests then read the rows the RecyclerView has laid out, the title and
 * the intents the activity started. Editor runs are simulated by building InputNoteActivity from
 * the started intent and passing its result back to the list by hand.
 */
package obvevan.kalendar.calendar.note_list_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import obvevan.kalendar.calendar.R;
import obvevan.kalendar.calendar.Screens;
import obvevan.kalendar.calendar.input_note.InputNoteActivity;
import obvevan.kalendar.calendar.sqlite.DbAdapter;

@RunWith(RobolectricTestRunner.class)
public class NoteListTest {
    private final DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
    /**
     * The current date decides which month the list opens on. month is zero-based like Calendar,
     * so notes are added with month + 1, and monthNames is indexed by month directly.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH);
    private final String[] monthNames = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.month_item);

    private static int add(int day, int month, int year, String text) {
        return Screens.addNote(day, month, year, text, 0xFF00838F);
    }

    private static NoteActivity2 start() {
        NoteActivity2 activity = Robolectric.buildActivity(NoteActivity2.class).setup().get();
        Screens.idle();
        return activity;
    }

    private static RecyclerView list(NoteActivity2 activity) {
        return activity.findViewById(R.id.note_recycler);
    }

    private static List<String> texts(NoteActivity2 activity) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = list(activity);
        // Only laid-out children are read, which is enough for the short lists used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.note_text)).getText().toString());
        }
        return texts;
    }

    private static String text(NoteActivity2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tapping the title opens a list dialog. Position 1 gives the year list, as the title then
     * shows only the year.
     */
    private static void chooseMode(NoteActivity2 activity, int mode) {
        activity.findViewById(R.id.note_title).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, mode, mode);
        Screens.idle();
    }

    @Test
    public void showsMonthsAndTheYearAndTheEmptyText() {
        // next is the first of the following month. Calendar carries December over into January of
        // the next year.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        add(2, month + 1, year, "This month");
        add(3, next.get(Calendar.MONTH) + 1, next.get(Calendar.YEAR), "Next month");
        NoteActivity2 activity = start();
        assertEquals(monthNames[month] + " " + year, text(activity, R.id.note_title));
        assertEquals(List.of("This month"), texts(activity));

        activity.findViewById(R.id.note_next).performClick();
        Screens.idle();
        assertEquals(monthNames[next.get(Calendar.MONTH)] + " " + next.get(Calendar.YEAR), text(activity, R.id.note_title));
        assertEquals(List.of("Next month"), texts(activity));

        // Two steps back from next month reach the month before the current one, which has no
        // notes.
        activity.findViewById(R.id.note_prev).performClick();
        activity.findViewById(R.id.note_prev).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.note_empty).getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // Steps back to the current month before switching to the year list, which must include
        // its note.
        activity.findViewById(R.id.note_next).performClick();
        chooseMode(activity, 1);
        assertEquals(String.valueOf(year), text(activity, R.id.note_title));
        assertEquals(View.GONE, activity.findViewById(R.id.note_empty).getVisibility());
        assertTrue(texts(activity).contains("This month"));
    }

    @Test
    public void yearListKeepsDateOrderAcrossMonthEnds() {
        // The notes are added out of order to show that rows sort by month and then day: 31
        // January comes before 1 February although 31 > 1.
        add(31, 12, year, "New Year's Eve");
        add(1, 2, year, "First of February");
        add(31, 1, year, "End of January");
        NoteActivity2 activity = start();
        chooseMode(activity, 1);
        assertEquals(List.of("End of January", "First of February", "New Year's Eve"), texts(activity));
    }

    private static void pressLong(View row) {
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper by the tap timeout plus the long press timeout lets the long
        // press fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        // The UP event keeps the DOWN event's down time, so the view treats both as one gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
    }

    /** Runs the editor that the list started with text, leaves it by back and hands its result to the list. */
    private static void edit(NoteActivity2 activity, String text) {
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputNoteActivity.class.getName(), editor.getComponent().getClassName());
        InputNoteActivity input = Robolectric.buildActivity(InputNoteActivity.class, editor).setup().get();
        ((EditText) input.findViewById(R.id.edit_input_note)).setText(text);
        input.getOnBackPressedDispatcher().onBackPressed();
        // receiveResult hands the editor's result code and intent to the list as its activity
        // result, so the list can react to the edit.
        shadowOf(activity).receiveResult(editor, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        Screens.idle();
    }

    @Test
    public void tapEditsAndTheListShowsTheEditorsResult() {
        int id = add(4, month + 1, year, "Old text");
        add(5, month + 1, year, "Cancel gym");
        NoteActivity2 activity = start();
        // Row 0 holds the note on day 4, the earlier date.
        list(activity).getChildAt(0).findViewById(R.id.note_row).performClick();
        // The editor is started with the zero-based month and the note's LIST_ID.
        assertEquals(month, shadowOf(activity).peekNextStartedActivity().getIntExtra("MONTH", -1));
        assertEquals(id, shadowOf(activity).peekNextStartedActivity().getIntExtra("LIST_ID", 0));
        edit(activity, "New text");
        assertEquals(List.of("New text", "Cancel gym"), texts(activity));

        // A note cleared in the editor is deleted and gone from the list.
        list(activity).getChildAt(1).findViewById(R.id.note_row).performClick();
        edit(activity, "");
        assertEquals(List.of("New text"), texts(activity));

        // Leaving the list sets result code 100 and finishes it.
        activity.onBackPressed();
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressEditOpensTheEditorAndDeleteDeletes() {
        int id = add(6, month + 1, year, "Keep or drop");
        NoteActivity2 activity = start();
        View row = list(activity).getChildAt(0).findViewById(R.id.note_row);

        // The long press opens the dialog alone: lifting the finger starts no editor.
        pressLong(row);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.action_edit).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputNoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getIntExtra("LIST_ID", 0));
        // Opening the editor alone leaves the stored note unchanged.
        assertEquals("Keep or drop", db.getDateById(id).getNote());

        pressLong(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        // Delete in the dialog removes the note from storage and from the adapter without any trip
        // through the editor.
        Screens.idle();
        assertNull(db.getDateById(id));
        assertEquals(0, list(activity).getAdapter().getItemCount());

        activity.onBackPressed();
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void shareSendsTheListOrToastsWhenThereIsNothing() {
        NoteActivity2 activity = start();
        activity.findViewById(R.id.note_share).performClick();
        // With no notes, share only shows a toast and starts nothing.
        assertEquals("There are no notes to share", ShadowToast.getTextOfLatestToast());

        add(7, month + 1, year, "Bring cake");
        // The note was added after the list loaded, so paging away and back reloads the month with
        // it.
        activity.findViewById(R.id.note_next).performClick();
        activity.findViewById(R.id.note_prev).performClick();
        activity.findViewById(R.id.note_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share notes", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent is wrapped in a chooser titled Share notes.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String head = "My notes : " + monthNames[month] + " " + year;
        // The text is a header line with the month and year. Each note follows on its own line as
        // day, month name and year, then a colon and the note.
        assertEquals(head + "\n7 " + monthNames[month] + " " + year + ": Bring cake", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
