/*
 * Checks under Robolectric how the calendar's custom views measure and fill themselves, how the
 * number picker dialog reports a choice, and which effects each page transformer code applies.
 * Each test builds its view or dialog on a set-up activity and drives it through the calls an app
 * would make, such as measure, performClick or transformPage. It then reads back text, sizes, view
 * properties or listener calls.
 */
package obvevan.kalendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obvevan.kalendar.calendar.v2.CustomDate;
import obvevan.kalendar.calendar.v2.DynamicGridView;
import obvevan.kalendar.calendar.v2.SevenBySevenView;

/**
 * The app's own views and dialogs, and the page transitions.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * activity to host views and dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void customDateReadsItsFormatAndSetsItsTexts() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.customDateFormat, "MM/DD").build();
        CustomDate date = new CustomDate(activity, attrs);
        // The format is read from the private field by reflection, so renaming that field breaks
        // this test.
        Field format = CustomDate.class.getDeclaredField("format");
        format.setAccessible(true);
        assertEquals("MM/DD", format.get(date));
        // Without the customDateFormat attribute the format falls back to DD.
        assertEquals("DD", format.get(new CustomDate(activity, Robolectric.buildAttributeSet().build())));

        date.setDateNumber("17");
        date.setDateNoteTop("Chinese New Year");
        date.setDateNote("初一");
        assertEquals("17", ((TextView) date.findViewById(R.id.text_facn)).getText().toString());
        assertEquals("Chinese New Year", ((TextView) date.findViewById(R.id.text_facn_tn)).getText().toString());
        assertEquals("初一", ((TextView) date.findViewById(R.id.text_facn_n)).getText().toString());
    }

    @Test
    public void dynamicGridViewTakesTheFullHeightOfItsRows() {
        DynamicGridView grid = new DynamicGridView(activity, null);
        grid.setNumColumns(2);
        // Nine cells in two columns make five rows, 9 / 2 rounded up, and each cell is 40 high.
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, Collections.nCopies(9, "x")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = new View(activity);
                cell.setLayoutParams(new AbsListView.LayoutParams(100, 40));
                return cell;
            }
        });
        // The height is AT_MOST 100, yet 5 × 40 = 200 is expected, so the grid must take the
        // height of every row rather than keep to the bound.
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(5 * 40, grid.getMeasuredHeight());
    }

    @Test
    public void monthGridStaysSquareInAScrollingContainer() {
        SevenBySevenView grid = new SevenBySevenView(activity, null);
        // An exact width of 700 with no height bound gives a height of 700. The second measure is
        // the reverse: at most 630 high gives 630 wide.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(700, grid.getMeasuredHeight());
        grid.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(630, View.MeasureSpec.AT_MOST));
        assertEquals(630, grid.getMeasuredWidth());
    }

    @Test
    public void numberPickerReportsTheValueAndCountWithOkOrCancel() {
        List<String> picked = new ArrayList<>();
        NumberPickerDialog.PickerListener listener = (code, index, count) -> picked.add(code + " " + index + " " + count);
        String[] units = {"minutes", "hours", "days"};

        // The constructor shows the dialog, so the latest dialog is this one. It starts at index 2
        // and count 5 over three units, and the index picker spans the units array.
        new NumberPickerDialog(activity, 0, 2, 5, listener, units);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker index = dialog.findViewById(R.id.picker1);
        NumberPicker count = dialog.findViewById(R.id.picker2);
        assertEquals(2, index.getMaxValue());
        assertEquals(1, count.getMinValue());
        assertEquals(1000000, count.getMaxValue());
        count.setValue(40);
        dialog.findViewById(R.id.dialog_date_button_ok).performClick();
        assertTrue(!dialog.isShowing());

        // OK above gave code 1 with index 2 and the count of 40 set on the picker. Cancel gives
        // code -1 with the starting index 1 and count 3 unchanged.
        new NumberPickerDialog(activity, 0, 1, 3, listener, units);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_date_button_cancel).performClick();
        assertEquals(List.of("1 2 40", "-1 1 3"), picked);
    }

    @Test
    public void pageTransformerCodesPickTheirEffects() {
        View page = new View(activity);
        page.layout(0, 0, 400, 800);
        new PageTransformer(0).transformPage(page, 0.5f);
        assertEquals(-15f, page.getRotationY(), 0.001f);

        // The page is 400 wide, so position 0.5 shifts it by -0.5 × 400 = -200.
        new PageTransformer(1).transformPage(page, 0.5f);
        assertEquals(0.875f, page.getScaleX(), 0.001f);
        assertEquals(0.5f, page.getAlpha(), 0.001f);
        assertEquals(-200f, page.getTranslationX(), 0.001f);

        new PageTransformer(2).transformPage(page, 0.1f);
        assertEquals(0.9f, page.getScaleY(), 0.001f);
        assertEquals(0.5f + 0.05f / 0.15f * 0.5f, page.getAlpha(), 0.001f);

        new PageTransformer(3).transformPage(page, -0.5f);
        assertEquals(0.5f, page.getAlpha(), 0.001f);
        // At -0.5 the shift flips sign: 0.5 × 400 = 200.
        assertEquals(200f, page.getTranslationX(), 0.001f);

        new PageTransformer(4).transformPage(page, 1f);
        assertEquals(0f, page.getAlpha(), 0.001f);
        // At position 1 the page is fully transparent and stops taking clicks.
        assertTrue(!page.isClickable());

        // Rotation is reset so that the check cannot pass on the -15 left by code 0. An unknown
        // code such as 9 is expected to act as code 0.
        page.setRotationY(0);
        new PageTransformer(9).transformPage(page, 0.5f);
        assertEquals(-15f, page.getRotationY(), 0.001f);
    }
}
