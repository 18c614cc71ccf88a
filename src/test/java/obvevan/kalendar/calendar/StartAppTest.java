package obvevan.kalendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The start: resolves the launcher activity from the manifest, starts it and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsOnTodaysMonth() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        MainActivityNoteList activity = (MainActivityNoteList) Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("current " + pager.getCurrentItem());
        View page = pager.findViewById(R.id.recycler_view);
        RecyclerView rv = (RecyclerView) page;
        System.out.println("items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        TextView title = activity.findViewById(R.id.month_title);
        System.out.println("title " + title.getText());
        Object grid = activity.findViewById(R.id.month_grid);
        Field top = grid.getClass().getDeclaredField("topTexts"); top.setAccessible(true);
        Field bottom = grid.getClass().getDeclaredField("bottomTexts"); bottom.setAccessible(true);
        String[] t = (String[]) top.get(grid), b = (String[]) bottom.get(grid);
        for (int r = 0; r < 7; r++) {
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < 7; c++) sb.append(String.format("%4s%-4s", t[r*7+c], b[r*7+c]));
            System.out.println(sb);
        }
    }
}
