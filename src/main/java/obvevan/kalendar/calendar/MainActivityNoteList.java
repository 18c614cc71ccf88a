/*
 * Drives the launcher screen. onCreate reads preferences and today's date into AppSettings, builds
 * a ViewPager with one MonthFragment per month of the supported years, and jumps to today's page.
 * Day taps, menu items and the date action dialog start InputNoteActivity or other screens.
 * onActivityResult reloads the months the pager keeps built whenever a note was saved or the note
 * list changed. Page positions count months from January of FIRST_YEAR, so positions become a year
 * and a 0-based month through division and remainder by 12.
 */
package obvevan.kalendar.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.styles.AppUtils;
import app.ui.styles.MonthCalculator;
import common.AppSettings;

import obvevan.kalendar.calendar.app_list.AppListActivity;
import obvevan.kalendar.calendar.dialog.SideMenuDialog;
import obvevan.kalendar.calendar.input_note.InputNoteActivity;
import obvevan.kalendar.calendar.note_list_page.NoteActivity2;
import obvevan.kalendar.calendar.quote.QuoteActivity;
import obvevan.kalendar.calendar.sqlite.DateInfo;
import obvevan.kalendar.calendar.sqlite.DbAdapter;
import obvevan.kalendar.calendar.tools.CountDayActivity;
import obvevan.kalendar.calendar.v2.CalendarMonthHolder;
import obvevan.kalendar.calendar.v2.MonthFragment;

import java.util.Calendar;

/**
 * The launcher: a pager of month pages from MonthCalculator.FIRST_YEAR to LAST_YEAR, opened on
 * today's month, with the side menu.
 */
public class MainActivityNoteList extends BaseNoteListActivity
        implements CalendarMonthHolder.MonthHolderListener, DateActionDialog.DateActionListener {
    private static final int REQUEST_NOTE = 1;
    /**
     * This array is indexed by the choice made in the tools dialog, so its order must match the
     * order of the labels built in onMenuClick.
     */
    private static final Class<?>[] TOOLS = {CountDayActivity.class, TimerActivity.class, StopwatchActivity.class};

    private ViewPager pager;
    private FragmentStatePagerAdapter pagerAdapter;
    private SideMenuDialog sideMenu;
    private DbAdapter dbAdapter;
    private int uiStyle;
    private int transition;
    private int todayPosition;
    private String[] weekdayNames, monthNames, weekdayHeaders, holidayNames;
    private int[] weekdayColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawing behind the system bars is what makes the inset padding from applyWindowInsets
        // necessary.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_main);
        applyWindowInsets();
        // This must precede the pager, because AppUtils needs it before any month page is built.
        // loadSettings must also come first, since it sets transition and today's date, both used
        // below.
        AppUtils.prepareActivity(this);
        loadSettings();
        loadNames();
        dbAdapter = new DbAdapter(this);

        sideMenu = findViewById(R.id.side_menu);
        sideMenu.setItemMenuClickListener(this::onMenuClick);
        findViewById(R.id.menu_button).setOnClickListener(v ->
                sideMenu.setVisibility(sideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        pager = findViewById(R.id.pager);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // (2049 - 1901 + 1) * 12 = 1788 pages.
                return (MonthCalculator.LAST_YEAR - MonthCalculator.FIRST_YEAR + 1) * 12;
            }

            @Override
            public Fragment getItem(int position) {
                // MonthFragment counts months from January of year 1.
                return MonthFragment.newInstance((MonthCalculator.FIRST_YEAR - 1) * 12 + position);
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new PageTransformer(transition));
        // With todayMonth 0-based, March of 1902 gives (1902 - 1901) * 12 + 2 = 14.
        todayPosition = (AppSettings.todayYear - MonthCalculator.FIRST_YEAR) * 12 + AppSettings.todayMonth;
        pager.setCurrentItem(todayPosition, false);
    }

    private void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // List preferences keep their values as strings, so each is parsed; a non-numeric value
        // throws NumberFormatException here.
        uiStyle = Integer.parseInt(prefs.getString("ui_style", "0"));
        transition = Integer.parseInt(prefs.getString("page_transition", "0"));
        AppSettings.firstDayOfWeek = Integer.parseInt(prefs.getString("first_day_of_week", "1"));
        AppSettings.showLunarDates = prefs.getBoolean("show_lunar_dates", true);
        AppSettings.showSpecialNames = prefs.getBoolean("show_special_names", false);
        AppSettings.showExtraHeader = prefs.getBoolean("show_extra_header", true);
        AppSettings.hideLabels = prefs.getBoolean("hide_labels", false);

        // Today is read once per onCreate, and AppSettings keeps that date until the next one.
        Calendar today = Calendar.getInstance();
        AppSettings.todayDay = today.get(Calendar.DAY_OF_MONTH);
        AppSettings.todayMonth = today.get(Calendar.MONTH);
        AppSettings.todayYear = today.get(Calendar.YEAR);
    }

    private void loadNames() {
        weekdayNames = getResources().getStringArray(R.array.day_item);
        monthNames = getResources().getStringArray(R.array.month_item);
        holidayNames = getResources().getStringArray(R.array.moon_phases);
        // Sunday first and Sunday again at the end, so a week from Monday reads indices 1 to 7.
        String[] shortNames = getResources().getStringArray(R.array.short_day_names);
        weekdayHeaders = new String[8];
        weekdayColors = new int[8];
        // i % 7 maps index 7 back to shortNames[0]; both Sunday slots, 0 and 7, get the first
        // colour and every other day gets the second.
        for (int i = 0; i < 8; i++) {
            weekdayHeaders[i] = shortNames[i % 7];
            weekdayColors[i] = i % 7 == 0 ? 0xFFD32F2F : 0xFF212121;
        }
    }

    public int getUiStyle() {
        return uiStyle;
    }

    public String[] getWeekdayNames() {
        return weekdayNames;
    }

    public String[] getMonthNames() {
        return monthNames;
    }

    public String[] getWeekdayHeaders() {
        return weekdayHeaders;
    }

    public int[] getWeekdayColors() {
        return weekdayColors;
    }

    /**
     * 0 new moon, 1 first quarter, 2 full moon, 3 last quarter.
     */
    public String getHolidayName(int index) {
        return holidayNames[index];
    }

    public DbAdapter getDatabaseHandler() {
        return dbAdapter;
    }

    public void openQuote() {
        startActivity(new Intent(this, QuoteActivity.class));
    }

    /**
     * month is 0-based.
     */
    public void onAddNote(int id, int day, int month, int year) {
        Intent intent = new Intent(this, InputNoteActivity.class);
        intent.putExtra("LIST_ID", id);
        intent.putExtra("DAY", day);
        intent.putExtra("MONTH", month);
        intent.putExtra("YEAR", year);
        // Results for every note request are handled together in onActivityResult, which looks
        // only at resultCode.
        startActivityForResult(intent, REQUEST_NOTE);
    }

    public void openDayInfo(DateInfo note) {
        // This activity serves as both the context and the DateActionListener, so the user's
        // choice comes back through onDateAction.
        new DateActionDialog(this, this, note.getId(), note.getDay(), note.getMonth(), note.getYear(), getMonthNames());
    }

    @Override
    public void onDateAction(boolean edit, int eventId, int day, int month, int year) {
        if (edit) {
            onAddNote(eventId, day, month, year);
        } else {
            // After a delete, only the current page is reloaded.
            dbAdapter.deleteDateById(eventId);
            reloadMonthAt(pager.getCurrentItem());
        }
    }

    /**
     * CalendarMonthHolder reports the day, the 0-based month and the year in this order.
     */
    @Override
    public void onDayClick(int day, int month, int year) {
        Intent intent = new Intent(this, InputNoteActivity.class);
        intent.putExtra("DAY", day);
        intent.putExtra("MONTH", month);
        intent.putExtra("YEAR", year);
        startActivityForResult(intent, REQUEST_NOTE);
    }

    @Override
    public void onContainerClick() {
        // setCurrentItem without a flag scrolls smoothly back to today's page.
        pager.setCurrentItem(todayPosition);
    }

    private int shownYear() {
        // Position 14 gives year 1901 + 1 = 1902, and shownMonth gives 14 % 12 = 2, which is March
        // with 0-based months.
        return MonthCalculator.FIRST_YEAR + pager.getCurrentItem() / 12;
    }

    private int shownMonth() {
        return pager.getCurrentItem() % 12;
    }

    private void onMenuClick(View view) {
        // The menu is hidden before acting, so it closes whichever item was tapped, including one
        // that matches no branch.
        sideMenu.setVisibility(View.GONE);
        int id = view.getId();
        if (id == R.id.sm_btn_all) {
            String[] tools = {getString(R.string.count_days), getString(R.string.timer), getString(R.string.stopwatch)};
            new AlertDialog.Builder(this)
                    .setTitle(R.string.choose_tool)
                    .setItems(tools, (dialog, which) -> startActivity(new Intent(this, TOOLS[which])))
                    .show();
        } else if (id == R.id.sm_btn_notes) {
            startActivityForResult(new Intent(this, NoteActivity2.class), REQUEST_NOTE);
        } else if (id == R.id.sm_btn_add_note) {
            Intent intent = new Intent(this, InputNoteActivity.class);
            // A new note gets the shown month and year but no DAY extra.
            intent.putExtra("F_ADD_NEW", true);
            intent.putExtra("MONTH", shownMonth());
            intent.putExtra("YEAR", shownYear());
            startActivityForResult(intent, REQUEST_NOTE);
        } else if (id == R.id.sm_btn_options) {
            startActivity(new Intent(this, SettingsActivity2.class));
        } else if (id == R.id.sm_btn_other) {
            startActivity(new Intent(this, AppListActivity.class));
        }
    }

    private void reloadMonthAt(int position) {
        // instantiateItem returns the fragment the adapter already holds at that position, or
        // builds one through getItem.
        MonthFragment fragment = (MonthFragment) pagerAdapter.instantiateItem(pager, position);
        fragment.reloadMonth(MonthCalculator.FIRST_YEAR + position / 12, position % 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result may change any month, so every page that the pager keeps built is reloaded.
        if (resultCode == InputNoteActivity.RESULT_SAVED || resultCode == NoteActivity2.RESULT_CHANGED) {
            // The range is clamped to the first and last pages: with page 0 current and an
            // offscreen limit of 1, pages 0 and 1 are reloaded.
            int first = Math.max(pager.getCurrentItem() - pager.getOffscreenPageLimit(), 0);
            int last = Math.min(pager.getCurrentItem() + pager.getOffscreenPageLimit(), pagerAdapter.getCount() - 1);
            for (int position = first; position <= last; position++) reloadMonthAt(position);
        }
    }
}
