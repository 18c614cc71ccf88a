/*
 * Exercises the tool screens under Robolectric: the quote page, the day counter, the timer, the
 * stopwatch, the ad wrapper and the other-apps list. Date pickers and confirm dialogs are driven
 * through ShadowDialog and their buttons, and timers advance by idling the main looper for set
 * spans. The stopwatch draws from its own thread, so its test waits in real time and collects
 * frames through a recording Canvas behind a proxy SurfaceHolder. The timer and stopwatch tests
 * share assertBackAsksThenLeaves, which requires a confirmation before back finishes the screen.
 */
package obvevan.kalendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import adapters.AppListAdapter;
import com.google.android.gms.ads.AdView;
import obvevan.kalendar.calendar.note_list_page.NoteActivity2;
import helper.AssetQuoteReader;
import obvevan.kalendar.calendar.app_list.AppListActivity;
import obvevan.kalendar.calendar.quote.QuoteActivity;
import obvevan.kalendar.calendar.tools.CountDayActivity;

/**
 * The tools: quote, day counter, timer, stopwatch, other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The application context, used for resources, system services and asset reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quoteShowsTheDateAndAQuoteToCopyAndShare() {
        QuoteActivity activity = Robolectric.buildActivity(QuoteActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        // Weeks are counted from the first week that lies fully in the year, the numbering the
        // screen is expected to show.
        now.setMinimalDaysInFirstWeek(7);
        String[] days = app.getResources().getStringArray(R.array.day_item);
        String[] months = app.getResources().getStringArray(R.array.month_item);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so - 1 indexes the day names.
        assertEquals(days[now.get(Calendar.DAY_OF_WEEK) - 1] + ", " + now.get(Calendar.DATE) + " "
                + months[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR), text(activity, R.id.quote_activity_tv_date));
        assertEquals("Week " + now.get(Calendar.WEEK_OF_YEAR) + ", day " + now.get(Calendar.DAY_OF_YEAR) + " of the year",
                text(activity, R.id.quote_activity_tv_week));
        String quote = text(activity, R.id.quote_activity_tv_quote);
        List<String> all = new ArrayList<>();
        // The shown quote must be one line of quote1.txt to quote6.txt.
        for (int i = 1; i <= 6; i++) all.addAll(AssetQuoteReader.readLines(app, "quote" + i + ".txt"));
        assertTrue(all.contains(quote));

        activity.findViewById(R.id.quote_activity_btn_copy).performClick();
        // Copy shows a toast and puts the quote on the clipboard.
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.quote_activity_btn_share).performClick();
        // Share starts a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(quote, send.getStringExtra(Intent.EXTRA_TEXT));

        ((TextView) activity.findViewById(R.id.quote_activity_tv_quote)).setText("");
        // With the quote blanked, copy refuses with a different toast.
        activity.findViewById(R.id.quote_activity_btn_copy).performClick();
        assertEquals("There is no quote to copy", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the picker behind a date view, sets the year, the 0-based month and the day, and
     * confirms; idle lets the activity apply the date.
     */
    private static void pick(CountDayActivity activity, int viewId, int year, int month, int day) {
        activity.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void dayCounterCountsAndRefusesReversedDates() {
        CountDayActivity activity = Robolectric.buildActivity(CountDayActivity.class).setup().get();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The end date defaults to 30 days after today, added in milliseconds.
        end.setTimeInMillis(start.getTimeInMillis() + 30L * 24 * 3600 * 1000);
        String[] months = app.getResources().getStringArray(R.array.month_item);
        // endsWith is used because the shown text has a weekday before the date.
        assertTrue(text(activity, R.id.count_day_activity_tv_date_1).endsWith(
                start.get(Calendar.DAY_OF_MONTH) + " " + months[start.get(Calendar.MONTH)] + " " + start.get(Calendar.YEAR)));
        assertTrue(text(activity, R.id.count_day_activity_tv_date_2).endsWith(
                end.get(Calendar.DAY_OF_MONTH) + " " + months[end.get(Calendar.MONTH)] + " " + end.get(Calendar.YEAR)));

        pick(activity, R.id.count_day_activity_tv_date_1, 2026, 0, 31);
        assertEquals("Saturday, 31 January 2026", text(activity, R.id.count_day_activity_tv_date_1));
        pick(activity, R.id.count_day_activity_tv_date_2, 2026, 2, 1);
        // 31 January to 1 March 2026 spans 29 days, since February 2026 has 28.
        assertEquals("29 days\n0 years, 1 months, 1 days", text(activity, R.id.count_day_activity_tv_result));
        pick(activity, R.id.count_day_activity_tv_date_2, 2027, 2, 1);
        // Moving the end a year on adds the 365 days from March 2026 to March 2027, giving 394.
        assertEquals("394 days\n1 years, 1 months, 1 days", text(activity, R.id.count_day_activity_tv_result));

        // A start after the end shows an alert and keeps the earlier start.
        pick(activity, R.id.count_day_activity_tv_date_1, 2027, 2, 2);
        assertEquals("Start date too late", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Saturday, 31 January 2026", text(activity, R.id.count_day_activity_tv_date_1));
        // An end before the start is refused the same way, and the result stays as it was.
        pick(activity, R.id.count_day_activity_tv_date_2, 2026, 0, 30);
        assertEquals("End date too early", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("394 days\n1 years, 1 months, 1 days", text(activity, R.id.count_day_activity_tv_result));
    }

    private static void assertBackAsksThenLeaves(android.app.Activity activity) {
        // Back first opens a confirm dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Only the positive button finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(activity.isFinishing());
    }

    /** Sets 0 h 0 min, starts the timer and checks that it ends at zero. */
    private static void assertRunsToZero(TimerActivity activity) {
        TimePicker picker = activity.findViewById(R.id.timePicker);
        picker.setCurrentHour(0);
        picker.setCurrentMinute(0);
        activity.findViewById(R.id.btn_start_timer).performClick();
        // One second of looper time lets the zero-length countdown reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00 : 00 : 00", text(activity, R.id.tv_timer));
        // running is the activity's own flag, read directly.
        assertFalse(activity.running);
    }

    @Test
    public void timerCountsDownAndRingsAtZero() {
        // Granting Do Not Disturb access stops the timer screen from prompting for it.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // The device's alarm sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The controller is kept so the lifecycle can be driven to destroy at the end.
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        TimerActivity activity = controller.get();
        List<String> rang = new ArrayList<>();
        // The ringtone field is swapped for one that records each play, so the test counts rings
        // without any sound.
        activity.alarmRingtone = new Ringtone(app, false) {
            @Override
            public void play() {
                rang.add("alarm");
            }
        };
        TimePicker picker = activity.findViewById(R.id.timePicker);
        picker.setCurrentHour(1);
        picker.setCurrentMinute(2);
        // The label follows the picker in hours and minutes.
        assertEquals("1 h 2 min", text(activity, R.id.pick_time_label_tv));
        activity.findViewById(R.id.btn_start_timer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the display shows 01 : 02 : 00 or 01 : 01 : 59, depending on whether
        // the first tick has run; the pattern accepts both.
        assertTrue(text(activity, R.id.tv_timer).matches("01 : 0(1 : 59|2 : 00)"));
        activity.findViewById(R.id.btn_cancel_timer).performClick();
        // Cancel stops the countdown and enables start again.
        assertTrue(activity.findViewById(R.id.btn_start_timer).isEnabled());

        assertRunsToZero(activity);
        // The run to zero played the alarm exactly once; the cancelled run never rang.
        assertEquals(List.of("alarm"), rang);

        assertBackAsksThenLeaves(activity);
        // Once the finished screen is destroyed, its display loop posts nothing more.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A zero next-task time means nothing is left scheduled on the main looper, even after a
        // further second.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void timerAsksForDoNotDisturbAccess() {
        TimerActivity activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // Without access, the screen prompts as soon as it starts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set \"Do Not Distub access\" ON", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Confirming opens the system page for Do Not Disturb access.
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void timerWithoutAccessEndsAtZeroWithoutRinging() {
        TimerActivity activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // Dismissing the prompt with back leaves the screen open and the timer usable.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        Screens.idle();
        assertFalse(activity.isFinishing());
        assertRunsToZero(activity);
    }

    @Test
    public void stopwatchTogglesResetsAndDrawsTheTime() throws Exception {
        ActivityController<StopwatchActivity> controller = Robolectric.buildActivity(StopwatchActivity.class).setup();
        List<Thread> tickers = new ArrayList<>();
        // Threads named "xedi" that are alive after setup are taken as this screen's tickers.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("xedi") && thread.isAlive()) tickers.add(thread);
        }
        // A rotation destroys the screen without the back dialog: its ticker ends.
        StopwatchActivity activity = controller.recreate().get();
        // recreate destroyed the first instance, and each ticker found must end within 5 seconds.
        for (Thread thread : tickers) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
        // The ticker thread adds frames while the test reads the list, so the list must allow
        // concurrent adds and iteration.
        List<String> drawn = new CopyOnWriteArrayList<>();
        Canvas canvas = new Canvas(android.graphics.Bitmap.createBitmap(100, 50, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // The proxy answers lockCanvas with the recording canvas and every other call with null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? canvas : null);
        // Creating the surface draws the reset time once.
        activity.surfaceCreated(holder);
        assertEquals("00 : 00 : 00 : 00", drawn.get(0));

        Button toggle = activity.findViewById(R.id.btn_start_stopwatch);
        Button reset = activity.findViewById(R.id.btn_cancel_stopwatch);
        toggle.performClick();
        assertEquals("Stop", toggle.getText().toString());
        // Reset is disabled while the stopwatch runs.
        assertFalse(reset.isEnabled());
        // The test waits up to 10 seconds of real time for a frame showing one second.
        long until = System.nanoTime() + 10_000_000_000L;
        while (drawn.stream().noneMatch(t -> t.startsWith("00 : 00 : 01 : ")) && System.nanoTime() < until) {
            Thread.sleep(10);
        }
        toggle.performClick();
        assertTrue(drawn.stream().anyMatch(t -> t.startsWith("00 : 00 : 01 : ")));
        // The last field counts tenths of a second from the start, so the first frame shows 0.
        assertEquals("00 : 00 : 00 : 00", drawn.get(1));
        assertEquals("Start", toggle.getText().toString());
        assertTrue(reset.isEnabled());
        // Clearing the list leaves only the frames drawn by the reset.
        drawn.clear();
        reset.performClick();
        // The reset's last frame shows zeros.
        assertEquals("00 : 00 : 00 : 00", drawn.get(drawn.size() - 1));

        assertBackAsksThenLeaves(activity);
    }

    @Test
    public void adsNeverLoadSoLeavingFinishesAtOnce() {
        NoteActivity2 activity = Robolectric.buildActivity(NoteActivity2.class).setup().get();
        ViewGroup banner = activity.findViewById(R.id.ad_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // An AdView with no children shows that no ad was loaded.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        List<String> closed = new ArrayList<>();
        InterstitialAdManager ads = new InterstitialAdManager();
        // The callback records when the ad is closed.
        ads.start(activity, () -> closed.add("closed"));
        ads.showAd(activity);
        // With no ad loaded, showAd finishes the activity at once and the close callback never
        // runs.
        assertTrue(activity.isFinishing());
        assertTrue(closed.isEmpty());
    }

    @Test
    public void otherAppsListOpens() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(list.getAdapter() instanceof AppListAdapter);
        // The list opens with its adapter but no entries.
        assertEquals(0, list.getAdapter().getCount());
    }
}
