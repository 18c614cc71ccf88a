/*
 * Drives the note editor activity through intents under Robolectric. The tests cover adding a note
 * for a given date, editing and clearing an existing one, choosing a colour from the picker
 * fragment, and picking the date when no day is given. Each test opens the activity with DAY,
 * MONTH and YEAR extras and acts on its views. It then checks result code 888, the result intent's
 * extras and what DbAdapter has stored. Intent months and findDate use zero-based months, while
 * stored notes report one-based months.
 */
package obvevan.kalendar.calendar.input_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.ui.styles.CalendarConstants;
import obvevan.kalendar.calendar.R;
import obvevan.kalendar.calendar.Screens;
import obvevan.kalendar.calendar.sqlite.DateInfo;
import obvevan.kalendar.calendar.sqlite.DbAdapter;

@RunWith(RobolectricTestRunner.class)
public class InputNoteTest {
    /**
     * A second adapter on the same application reads back what the activity wrote.
     */
    private final DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());

    /**
     * Every test opens the editor through this helper, so setup is always followed by Screens.idle
     * before any view is read.
     */
    private static InputNoteActivity open(Intent intent) {
        InputNoteActivity activity = Robolectric.buildActivity(InputNoteActivity.class, intent).setup().get();
        Screens.idle();
        return activity;
    }

    private static Intent forDate(int day, int month, int year) {
        return new Intent(RuntimeEnvironment.getApplication(), InputNoteActivity.class)
                .putExtra("DAY", day).putExtra("MONTH", month).putExtra("YEAR", year);
    }

    private static EditText editor(InputNoteActivity activity) {
        return activity.findViewById(R.id.edit_input_note);
    }

    @Test
    public void addsANoteInAPaletteColourAndReturnsIt() {
        InputNoteActivity activity = open(forDate(3, 4, 2026));
        // Month 4 is May, since intent months are zero-based.
        assertEquals("Sun, 3 May 2026", ((TextView) activity.findViewById(R.id.note_dpicker)).getText().toString());
        editor(activity).setText("Buy paint");
        activity.findViewById(R.id.button_save).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(888, shadowOf(activity).getResultCode());
        assertEquals(3, result.getIntExtra("DAY", 0));
        assertEquals(4, result.getIntExtra("MONTH", 0));
        assertEquals(2026, result.getIntExtra("YEAR", 0));
        assertEquals("Buy paint", result.getStringExtra("NOTE"));
        int color = result.getIntExtra("COLOR", 0);
        // No colour was chosen, yet the note still gets one from the COLORS palette. That palette
        // is a two-dimensional array, flattened here to search it.
        assertTrue(Arrays.stream(CalendarConstants.COLORS).flatMap(Arrays::stream).anyMatch(c -> c == color));
        DateInfo stored = db.findDate(3, 4, 2026);
        assertEquals("Buy paint", stored.getNote());
        // The stored note reports its month one-based, 5 for May, although findDate was asked with
        // 4.
        assertEquals(5, stored.getMonth());
        assertEquals(color, stored.getFlag());
    }

    @Test
    public void editShowsTheTextAndBackSavesAnEmptyTextAsDelete() {
        // Screens.addNote takes a one-based month, which is why the editor is opened with month 2
        // for the same March date.
        int id = Screens.addNote(9, 3, 2026, "Dinner", 0xFF283593);

        InputNoteActivity activity = open(forDate(9, 2, 2026).putExtra("LIST_ID", id));
        assertEquals("Dinner", editor(activity).getText().toString());
        // The cursor is placed at the end of the text, 6 being the length of Dinner.
        assertEquals(6, editor(activity).getSelectionStart());
        editor(activity).setText("");
        // Leaving by back also saves, and empty text deletes the note. The result then carries the
        // note's ID.
        activity.getOnBackPressedDispatcher().onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(888, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("ID", 0));
        assertNull(db.getDateById(id));
    }

    @Test
    public void colourPickerSetsTheNotesColour() {
        InputNoteActivity activity = open(forDate(1, 0, 2027));
        activity.findViewById(R.id.buttonColor).performClick();
        Screens.idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("col_frag_name");
        ViewGroup rows = (ViewGroup) picker.getView();
        // Child 2 of row 1 in the picker's view matches COLORS[1][2].
        View swatch = ((ViewGroup) rows.getChildAt(1)).getChildAt(2);
        swatch.performClick();
        Screens.idle();
        assertEquals((int) CalendarConstants.COLORS[1][2], ((ColorDrawable) swatch.getBackground()).getColor());
        editor(activity).setText("Party");
        activity.findViewById(R.id.button_save).performClick();
        assertEquals((int) CalendarConstants.COLORS[1][2], shadowOf(activity).getResultIntent().getIntExtra("COLOR", 0));
        // Saving also removes the picker fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("col_frag_name"));
    }

    @Test
    public void datePickerOpensWhenNoDayIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputNoteActivity.class)
                .putExtra("F_ADD_NEW", true).putExtra("MONTH", 4).putExtra("YEAR", 2026);
        InputNoteActivity activity = open(intent);
        // Without a DAY extra, the save button stays hidden until a date is picked.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_save).getVisibility());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker opens on day 1 of the given month and year.
        assertEquals(1, dialog.getDatePicker().getDayOfMonth());
        dialog.updateDate(2026, 4, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_save).getVisibility());
        assertEquals("Sat, 9 May 2026", ((TextView) activity.findViewById(R.id.note_dpicker)).getText().toString());
        editor(activity).setText("Market");
        activity.findViewById(R.id.button_save).performClick();
        assertEquals("Market", db.findDate(9, 4, 2026).getNote());
    }
}
