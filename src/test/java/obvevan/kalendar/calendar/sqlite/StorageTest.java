/*
 * Exercises DbAdapter's add, find, list, update and delete calls against the application's
 * database. Notes are added with one-based months, while findDate and getDatesByMonth take
 * Calendar's zero-based months, so month 3 is found as Calendar.MARCH.
 */
package obvevan.kalendar.calendar.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());

    /**
     * Every note gets the same flag colour, and each add must report success.
     */
    private void add(int day, int month, int year, String text) {
        DateInfo note = new DateInfo();
        note.setDay(day);
        note.setMonth(month);
        note.setYear(year);
        note.setNote(text);
        note.setFlag(0xFF1565C0);
        assertTrue(db.addDate(note));
    }

    /**
     * Takes a raw List, casts each item to DateInfo and keeps the notes in list order, so the
     * comparisons below also check ordering.
     */
    private static List<String> notes(List list) {
        List<String> texts = new ArrayList<>();
        for (Object note : list) texts.add(((DateInfo) note).getNote());
        return texts;
    }

    @Test
    public void storesFindsListsUpdatesAndDeletesNotes() {
        add(20, 3, 2026, "Late March");
        add(2, 3, 2026, "Early March");
        add(2, 4, 2026, "April");
        add(2, 3, 2027, "Next year");

        DateInfo found = db.findDate(2, Calendar.MARCH, 2026);
        assertEquals("Early March", found.getNote());
        assertEquals(3, found.getMonth());
        assertEquals(0xFF1565C0, found.getFlag());
        assertEquals("Early March", db.getDateById(found.getId()).getNote());
        // A date without a note gives null.
        assertNull(db.findDate(3, Calendar.MARCH, 2026));

        // Early March is listed first although it was added second, so a month's notes come in day
        // order.
        assertEquals(List.of("Early March", "Late March"), notes(db.getDatesByMonth(Calendar.MARCH, 2026)));
        assertEquals(List.of("April"), notes(db.getDatesByMonth(Calendar.APRIL, 2026)));
        // The 2026 list holds the two March notes and the April one, but not the 2027 note.
        assertEquals(3, db.getDatesByYear(2026).size());

        found.setNote("Changed");
        found.setFlag(0xFFC62828);
        assertTrue(db.updateDate(found));
        assertEquals("Changed", db.getDateById(found.getId()).getNote());
        assertEquals(0xFFC62828, db.getDateById(found.getId()).getFlag());

        assertTrue(db.deleteDate(found));
        assertNull(db.getDateById(found.getId()));
        int april = db.findDate(2, Calendar.APRIL, 2026).getId();
        assertTrue(db.deleteDateById(april));
        // After both deletes, only Late March is left in 2026.
        assertEquals(List.of("Late March"), notes(db.getDatesByYear(2026)));

        // No row has these ids any more.
        assertFalse(db.updateDate(found));
        assertFalse(db.deleteDate(found));
        assertFalse(db.deleteDateById(april));
    }
}
