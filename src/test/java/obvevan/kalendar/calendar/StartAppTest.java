/*
 * Resolves the launcher activity from the manifest, starts it as the home screen would, and prints
 * the current month page: the title, a 7 by 7 text grid and one line per list item. It stores a
 * note for today first. It then asserts the title, the Sunday-first weekday row, today's framed
 * and filled cell, the day colours listed in the month's data file and the list's items. Every
 * expectation comes from the clock and the data file, so the test holds on any date.
 */
package obvevan.kalendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.ui.styles.AppUtils;

/**
 * The start: resolves the launcher activity from the manifest (MAIN/LAUNCHER), starts it through
 * that intent and prints what its month page shows. README: mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void opensOnTodaysMonth() throws Exception {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based while addNote takes a 1-based month, hence + 1.
        Screens.addNote(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR),
                "Dentist at ten", 0xFF2E7D32);

        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first match is used; the cast below requires it to be MainActivityNoteList.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        MainActivityNoteList activity = (MainActivityNoteList) Robolectric.buildActivity(launcher, launch).setup().get();
        Screens.idle();

        View page = Screens.page(activity);
        String title = ((TextView) page.findViewById(R.id.month_title)).getText().toString();
        String[] top = Screens.cells(page, "topTexts");
        String[] bottom = Screens.cells(page, "bottomTexts");
        int[] colors = Screens.cells(page, "topTextColors");
        boolean[] border = Screens.cells(page, "borderSet");
        System.out.println(title);
        for (int row = 0; row < 7; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < 7; col++) {
                int cell = row * 7 + col;
                // Each cell prints as "[" when framed, then the top text right-aligned in three
                // places and the bottom label left-aligned in three.
                line.append(String.format("%s%3s %-3s", border[cell] ? "[" : " ", top[cell], bottom[cell]));
            }
            System.out.println(line);
        }
        RecyclerView list = page.findViewById(R.id.recycler_view);
        int count = list.getAdapter().getItemCount();
        // The loop starts at 1 to skip the header item.
        for (int i = 1; i < count; i++) {
            View item = Screens.item(page, i);
            TextView label = item.findViewById(R.id.label);
            TextView text = item.findViewById(R.id.dateText);
            TextView date = item.findViewById(R.id.lunarText);
            // Items with a label view print as a bracketed label; other items print the note text,
            // preceded by the lunar date when it is visible.
            System.out.println(label != null ? "[" + label.getText() + "]"
                    : "- " + (date.getVisibility() == View.VISIBLE ? date.getText() + ": " : "") + text.getText());
        }

        String[] months = activity.getResources().getStringArray(R.array.month_item);
        assertEquals(months[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR), title);
        assertEquals("Sun", top[0]);
        assertEquals("Sat", top[6]);
        int todayCell = Screens.cellOf(page, String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
        assertTrue(border[todayCell]);
        assertEquals(0xFF2E7D32, ((int[]) Screens.cells(page, "cellFillColors"))[todayCell]);
        // The data file is named by year and 1-based month. Its first string holds a comma list of
        // day numbers before any "#"; its second string is the info text.
        String[] file = AppUtils.readMonthFile(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + ".txt");
        for (String red : file[0].split("#")[0].split(",")) {
            // Empty entries, such as those from an empty list, are skipped.
            if (!red.isEmpty()) assertEquals(-1373183, colors[Screens.cellOf(page, red)]);
        }
        // header, the info item when the month has one, the note, then the footer
        int info = file[1].isEmpty() ? 0 : 1;
        // The list holds the header, the note and the footer, plus the info item when there is
        // one: 4 items or 3.
        assertEquals(3 + info, count);
        assertEquals("Dentist at ten", ((TextView) Screens.item(page, 1 + info).findViewById(R.id.dateText)).getText().toString());
        assertEquals("Quote of the day", ((TextView) Screens.item(page, 2 + info).findViewById(R.id.label)).getText().toString());
    }
}
