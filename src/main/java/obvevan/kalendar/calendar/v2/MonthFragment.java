package obvevan.kalendar.calendar.v2;

import app.ui.styles.AppUtils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import obvevan.kalendar.calendar.CalIDApplication;
import obvevan.kalendar.calendar.MainActivityNoteList;
import obvevan.kalendar.calendar.R;
import obvevan.kalendar.calendar.sqlite.DateInfo;

import java.util.List;

public class MonthFragment extends Fragment {
  private RecyclerView recyclerView;
  private RecyclerView.LayoutManager layoutManager;
  private MonthAdapter adapter;
  private List<DateInfo> dayItems;
  private int year;
  private int monthIndex;
  private String[] holidayDays;
  private String[] importantDays;
  private String[] otherDays;
  private String extraText;
  MainActivityNoteList noteList;
  private RelativeLayout rootLayout;
  boolean isAttached = false;
  boolean isLoaded = false;
  boolean isDirty = false;
  /**
   * Calendar month counter. Month index start from 0.
   * The year is position / 12 + 1 and the month index
   * (0 is January, 11 is December) is position % 12.
   */
  private int position = 0;

  private int startHour = 0;
  private int endHour = 0;

  /**
   * Loads the month's notes and adds the calendar header,
   * the optional info item and the footer item.
   */
  private void loadMonth(int year, int monthIndex) {
    // The header goes in at index 0 before loadHolidayFile runs, so the info item lands at index
    // 1. The footer is added last and stays at the end.
    dayItems = queryDates(year, monthIndex);
    DateInfo header = new DateInfo();
    header.setStatus(0);
    dayItems.add(0, header);
    loadHolidayFile(year, monthIndex + 1);
    DateInfo footer = new DateInfo();
    footer.setStatus(3);
    dayItems.add(footer);
  }

  private List<DateInfo> queryDates(int selectYear, int selectMonth) {
    // The month passed here is the 0-based index, given before the year.
    return noteList.getDatabaseHandler().getDatesByMonth(selectMonth, selectYear);
  }

  private void loadAppSettings(Application application) {
    CalIDApplication appContext = (CalIDApplication) application;
    startHour = appContext.getStartHour();
    endHour = appContext.getEndHour();
  }

  private void setupRecycler(View view, int position) {
    recyclerView = view.findViewById(R.id.recycler_view);
    this.position = position;
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    bindAdapter();
  }

  public static MonthFragment newInstance(int position) {
    MonthFragment fragment = new MonthFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("sn", position);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Reads the month file "year/month.txt", e.g. 2021/4.txt
   * for April 2021, holding the highlighted days and an
   * optional info text.
   * @param year
   * @param monthIndex
   */
  private void loadHolidayFile(int year, int monthIndex) {
    String[] results = AppUtils.readMonthFile(String.valueOf(year).concat("/").concat(String.valueOf(monthIndex)).concat(".txt"));
    // The first '#' section is the red day list, the second the orange and the third the blue one;
    // a missing or empty third section leaves no blue days.
    String[] data = results[0].split("#");
    holidayDays = data[0].split(",");
    // if there are other days, set them and store in a separate array.
    if (data.length > 1) {
      importantDays = data[1].split(",");
      otherDays = data.length > 2 ? data[2].split(",") : null;
    } else {
      importantDays = null;
      otherDays = null;
    }
    extraText = results[1];
    // An empty text adds no info item, so the list then holds only the header, notes and footer.
    if (!extraText.equals("")) {
      DateInfo infoItem = new DateInfo();
      infoItem.setNote(extraText);
      infoItem.setFlag(-1);
      infoItem.setStatus(2);
      dayItems.add(1, infoItem);
    }
  }

  private void bindAdapter() {
    // Zero hours may mean the settings were never read, so they are read again when the activity
    // is available.
    if (startHour == 0 && endHour == 0) {
      if (noteList != null) {
        loadAppSettings(noteList.getApplication());
      }
    }
    // A new adapter rebuilds the month grid, which is only bound when its holder is created.
    // holidayDays become red, importantDays orange and otherDays blue.
    adapter = new MonthAdapter(dayItems, position, noteList);
    adapter.setHours(startHour, endHour);
    adapter.setHighlights(holidayDays, importantDays, otherDays);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must be a MainActivityNoteList.
    noteList = (MainActivityNoteList) getActivity();
    if (noteList != null) {
      loadAppSettings(noteList.getApplication());
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // inflate the resource layout
    View view = inflater.inflate(R.layout.calendar_recycler_view, container, false);
    // The "sn" key must match newInstance. It carries the month counter described on position.
    final int position = getArguments().getInt("sn");
    rootLayout = view.findViewById(R.id.rootLayout);
    year = 1 + (position / 12);
    monthIndex = position % 12;
    // This must come before setupRecycler, because the adapter takes the list and highlight arrays
    // when it is built.
    loadMonth(year, monthIndex);
    setupRecycler(view, position);
    return view;
  }

  public CalendarMonthHolder getCalendarView() {
    return adapter.getCalendarView();
  }

  public void reloadMonth(int year, int monthIndex) {
    dayItems.clear();
    loadMonth(year, monthIndex);
    bindAdapter();
  }

}
