/*
 * Feeds a RecyclerView with one month's items: a calendar grid header, an optional info text, the
 * note rows and an add button, each chosen by the status of its DateInfo. The grid holder is
 * created in onCreateViewHolder, which then calls bindMonth to compute the week rows with
 * MonthCalculator, lay out 49 cells of weekday headers and days, and mark notes, highlighted days
 * and today. The month comes from an offset counted in months from January of year 1. Hours and
 * highlight arrays are read by bindMonth, so setHours and setHighlights belong before the grid
 * holder is created. Note and info rows bind text and colour and send clicks back to the parent
 * activity.
 */
package obvevan.kalendar.calendar.v2;

import app.ui.styles.CalendarConstants;
import app.ui.styles.AppUtils;
import app.ui.styles.MonthCalculator;
import app.ui.styles.WeekRow;

import common.AppSettings;
import common.CalendarCell;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import obvevan.kalendar.calendar.MainActivityNoteList;
import obvevan.kalendar.calendar.R;
import obvevan.kalendar.calendar.sqlite.DateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * View types are 0 for the month grid, 1 for a note, 2 for the info text and 3 for the add button;
 * any other status falls back to the note row layout.
 */
public class MonthAdapter extends RecyclerView.Adapter {
  private List<DateInfo> dates;
  private int monthOffset;
  /**
   * Null until the first type 0 holder is created; bindMonth and getCalendarView both depend on it
   * being set there.
   */
  private CalendarMonthHolder calendarView;
  private MainActivityNoteList activity;
  private int monthIndex;
  private int year;
  private int spanCount;
  private MonthCalculator monthBuilder;
  private String[] blueDays;
  private String[] orangeDays;
  private String[] redDays;
  private boolean showSubtitle = false;
  private boolean showExtraHeader = false;
  private boolean showLunarDates = false;
  /**
   * Passed to MonthCalculator.init; setHours replaces these defaults but only affects grids built
   * afterwards.
   */
  private int startHour = 8;
  private int endHour = 19;
  /**
   * Indexed by styleIndex, so the UI style must lie between 0 and 4.
   */
  private final int[] rowLayouts = {
      R.layout.fragment_day_item,
      R.layout.fragment_day_item_2,
      R.layout.fragment_day_item_3,
      R.layout.fragment_day_item_4,
      R.layout.fragment_day_item_5
  };
  private final int[] headerLayouts = {
      R.layout.calendar_view_holder,
      R.layout.calendar_view_holder_2,
      R.layout.calendar_view_holder_3,
      R.layout.calendar_view_holder_4,
      R.layout.calendar_view_holder_5
  };
  private final int cellWidth;
  private int styleIndex = 0;

   MonthAdapter(List<DateInfo> dates, int offsetPosition, MainActivityNoteList parentActivity) {
    this.dates = dates;
    this.monthOffset = offsetPosition;
    this.activity = parentActivity;
    this.spanCount = AppSettings.twoColumns ? 2 : 1;
    this.styleIndex = parentActivity.getUiStyle();
    // The grid width is 85 percent of the screen, e.g. a 1080 px screen gives 918.
    this.cellWidth = (int)(0.85f * AppUtils.screenWidth);
  }

  /**
   * With labels shown, both options give the lunar name plus the day number, special names alone
   * give a holiday name or the number, and lunar dates alone give the lunar name; any other case
   * yields an empty label.
   */
  private String buildLabel(String lunarLabel, int day) {
    if (!AppSettings.hideLabels) {
      if (AppSettings.showSpecialNames && AppSettings.showLunarDates) {
        return lunarLabel.concat(" ").concat(String.valueOf(day));
      } else if (AppSettings.showSpecialNames) {
        return getSpecialDayName(day);
      } else if (AppSettings.showLunarDates) {
        return lunarLabel;
      }
    }
    return "";
  }

  private String formatDateTitle(DateInfo item) {
    int day = item.getDay();
    // DateInfo months are 1-based while Calendar months are 0-based, so May (5) becomes 4.
    int month = item.getMonth() - 1;
    int year = item.getYear();
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day);
    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one; the month name
    // comes from the adapter's monthIndex, not from the item.
    return activity.getWeekdayNames()[weekday - 1] + ", " + day + " " + activity.getMonthNames()[monthIndex];
  }

  private int[] getWeekdayColors() {
    return activity.getWeekdayColors();
  }

  private String getSpecialDayName(int dayNumber) {
    // Only days 14, 29, 6 and 20 map to holiday names, at indices 2, 0, 1 and 3; every other day
    // shows its number.
    if (dayNumber == 14) {
      return activity.getHolidayName(2);
    } else if (dayNumber == 29) {
      return activity.getHolidayName(0);
    } else if (dayNumber == 6) {
      return activity.getHolidayName(1);
    } else if (dayNumber == 20) {
      return activity.getHolidayName(3);
    }
    return String.valueOf(dayNumber);
  }

  private void bindMonth() {
    calendarView.setListener(activity);
    this.showSubtitle = AppSettings.showSpecialNames;
    this.showExtraHeader = AppSettings.showExtraHeader;
    this.showLunarDates = AppSettings.showLunarDates;
    // Offset 24243 gives year 2020 + 1 = 2021 and index 3, which is April.
    this.year = 1 + (monthOffset / 12);
    this.monthIndex = monthOffset % 12;
    // Handed to the calculator and later read at positions 0 and 1 as 1-based indices into
    // termNames when the extra header is on.
    List<Integer> termRefs = new ArrayList<>(2);
    monthBuilder = new MonthCalculator();
    monthBuilder.init(startHour, endHour, AppSettings.firstDayOfWeek);
    // The calculator takes a 1-based month, hence the plus one.
    WeekRow[] weeks = monthBuilder.calculate(this.year, this.monthIndex + 1, termRefs);
    String todayDayNumber = "";
    // Today is marked only when the shown month and year both match the stored current date.
    if (monthIndex == AppSettings.todayMonth && year == AppSettings.todayYear) {
      todayDayNumber = String.valueOf(AppSettings.todayDay);
    }
    ArrayList<CalendarCell> cells = new ArrayList<>();
    int startOfWeek = AppSettings.firstDayOfWeek;
    int startIndex = startOfWeek - 1;
    int endIndex = startOfWeek + 6;
    // weekday header row
    for (int i = startIndex; i < endIndex; i++) {
      // Seven headers start at firstDayOfWeek - 1, so with firstDayOfWeek 2 indices 1 to 7 are
      // read and the header and colour arrays need at least eight entries.
      String dayName = activity.getWeekdayHeaders()[i];
      cells.add(new CalendarCell(dayName, "", "", getWeekdayColors()[i]));
    }
    for (int j = 0; j < weeks.length; j++) {
      WeekRow week = weeks[j];
      if (week != null) {
        // a short first week leaves its leading cells empty
        if (week.index == 0 && week.dayLabels.length < 7) {
          for (int dayIndex = 0; dayIndex < 7; ++dayIndex) {
            // The first dayCount days fill the end of the row: with dayCount 3, cells 4, 5 and 6
            // take days 0, 1 and 2 and cells 0 to 3 stay blank.
            if (dayIndex + week.dayCount >= 7) {
              String solarDay;
              String lunarName = "";
              if (showLunarDates) {
                lunarName = CalendarConstants.lunarNames[week.lunarIndices[dayIndex + week.dayCount - 7]];
              }
              solarDay = week.dayLabels[dayIndex + week.dayCount - 7];
              lunarName = buildLabel(lunarName, week.dates[dayIndex + week.dayCount - 7].values[2]);
              // Colours follow the column shifted by the first day of week, so each cell matches
              // its header's colour.
              cells.add(new CalendarCell(solarDay, lunarName, "", getWeekdayColors()[dayIndex + startIndex]));
            } else {
              cells.add(new CalendarCell("", "", "", getWeekdayColors()[dayIndex + startIndex]));
            }
          }
        } else {
          for (int dayIndex = 0; dayIndex < 7; ++dayIndex) {
            // Later weeks fill from the left, and cells from dayCount on, as in a short last week,
            // stay blank.
            if (dayIndex >= week.dayCount) {
              cells.add(new CalendarCell("", "", "", getWeekdayColors()[dayIndex + startIndex]));
            } else {
              String lunarName = "";
              if (showLunarDates) {
                lunarName = CalendarConstants.lunarNames[week.lunarIndices[dayIndex]];
              }
              String solarDay = week.dayLabels[dayIndex];
              lunarName = buildLabel(lunarName, week.dates[dayIndex].values[2]);
              cells.add(new CalendarCell(solarDay, lunarName, "", getWeekdayColors()[dayIndex + startIndex]));
            }
          }
        }
      }
    }
    // Pads to 49 cells, seven headers plus six weeks of seven, so every month draws the same grid
    // size; a longer list is left unchanged.
    if (cells.size() < 49) {
      int empty = 49 - cells.size();
      for (int index = 0; index < empty; ++index) {
        cells.add(new CalendarCell("", "", "", getWeekdayColors()[0]));
      }
    }
    for (CalendarCell cell : cells) {
      // Blank cells are skipped, so only real days can get notes, highlights or the today mark.
      if (!cell.getDay().isEmpty()) {
        // Only the first item with the same day number sets the note flag and its colour.
        for (DateInfo date : dates) {
          String dayNumber = String.valueOf(date.getDay());
          if (cell.getDay().equals(dayNumber)) {
            cell.setHasNote(true);
            cell.setNoteColor(date.getFlag());
            break;
          }
        }
        // Blue, orange and red are applied in that order, so a day in several lists keeps the last
        // match: red over orange over blue.
        if (blueDays != null) {
          for (int index = 0; index < blueDays.length; ++index) {
            if (blueDays[index].equals(cell.getDay())) {
              cell.setTextColor(Color.BLUE);
            }
          }
        }
        if (orangeDays != null) {
          for (String day: orangeDays) {
            if (day.equals(cell.getDay())) {
              cell.setTextColor(-40864);
            }
          }
        }
        // Unlike the other two lists, the red list has to be non-null here, so setHighlights must
        // run before the grid holder is created.
        for (String day: redDays) {
          if (day.equals(cell.getDay())) {
            cell.setTextColor(-1373183);
          }
        }
        if (cell.getDay().equals(todayDayNumber) ) {
          cell.setToday(true);
        }
      }
    }
    calendarView.setMonthYear(monthIndex, year);
    calendarView.setTitle(activity.getMonthNames()[monthIndex] + " " + year);
    // Both term entries are read, so termRefs must hold at least two values after the calculation.
    if (showExtraHeader) {
      calendarView.setTopText(CalendarConstants.termNames[termRefs.get(0) - 1]);
      calendarView.setBottomText(CalendarConstants.termNames[termRefs.get(1) - 1]);
    }
    calendarView.bindDays(cells);
  }

  /**
   * Returns null until the grid holder has been created.
   */
  public CalendarMonthHolder getCalendarView() {
    return calendarView;
  }

  public void setHours(int startTime, int endTime) {
    startHour = startTime;
    endHour = endTime;
  }

  /**
   * Kept by reference in the order red, orange, blue; only grids built afterwards see them.
   */
  public void setHighlights(String[] red, String[] important, String[] longHolidays) {
    redDays = red;
    orangeDays = important;
    blueDays = longHolidays;
  }

  @Override
  public int getItemCount() {
    return dates.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The item's status is its view type, so each status picks both its layout and its binding.
    return dates.get(position).getStatus();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int viewType = dates.get(position).getStatus();
    // Status 2 is the info text rendered as HTML; the two-argument fromHtml needs API 24, older
    // devices use the single-argument form.
    if (viewType == 2) {
      DayHolder dayHolder = (DayHolder) holder;
      String dayInfo = dates.get(position).getNote();
      if (dayInfo != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          dayHolder.dateText.setText(Html.fromHtml(dayInfo, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
          dayHolder.dateText.setText(Html.fromHtml(dayInfo), TextView.BufferType.SPANNABLE);
        }
      } else {
        // A null info text shows a dash instead.
        dayHolder.dateText.setText("-");
      }
      // Info rows hide the second text line; their click does nothing and the long click is
      // consumed.
      dayHolder.lunarText.setVisibility(View.GONE);
      dayHolder.colorBar.setBackgroundColor(dates.get(position).getFlag());
      dayHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
      });
      dayHolder.cellLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          return true;
        }
      });
    } else if (viewType == 3) {
      AddButtonHolder addButton = (AddButtonHolder)holder;
      addButton.label.setOnClickListener(view -> activity.openQuote());
    } else if (viewType == 1) {
      // Note rows show the note and a weekday and date title; a click passes the id, day, 0-based
      // month and year to onAddNote and a long click opens the day's details.
      DayHolder dayHolder = (DayHolder) holder;
      dayHolder.dateText.setText(dates.get(position).getNote());
      dayHolder.lunarText.setText(formatDateTitle(dates.get(position)));
      dayHolder.colorBar.setBackgroundColor(dates.get(position).getFlag());
      int month = dates.get(position).getMonth()-1;
      dayHolder.cellLayout.setOnClickListener(view -> {
        activity.onAddNote(dates.get(position).getId(), dates.get(position).getDay(), month, dates.get(position).getYear());
      });

      dayHolder.cellLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          activity.openDayInfo(dates.get(position));
          return true;
        }
      });
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The grid has nothing to bind in onBindViewHolder; it is filled once here when its holder is
    // created, so later setting changes appear only when a new holder is built.
    if (viewType == 0) {
      calendarView = new CalendarMonthHolder(parent, activity.getUiStyle(), cellWidth);
      bindMonth();
      return new CalendarHolder(calendarView.getRootView());
    } else if (viewType == 2) {
      View view = LayoutInflater.from(parent.getContext()).inflate(rowLayouts[styleIndex], parent, false);
      return new DayHolder(view);
    } else if (viewType == 3) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_button, parent, false);
      return new AddButtonHolder(view);
    }
    // Status 1 and any unknown status use the style's note row layout.
    View view = LayoutInflater.from(parent.getContext()).inflate(rowLayouts[styleIndex], parent, false);
    return new DayHolder(view);
  }
  private static class CalendarHolder extends RecyclerView.ViewHolder {
     CalendarHolder(View view) {
      super(view);
    }
  }

  private static class DayHolder extends RecyclerView.ViewHolder {
    TextView dateText;
    TextView lunarText;
    View colorBar;
    ConstraintLayout cellLayout;
     DayHolder(View view) {
      super(view);
      this.dateText = view.findViewById(R.id.dateText);
      this.lunarText = view.findViewById(R.id.lunarText);
      this.colorBar = view.findViewById(R.id.loadButton);
      this.cellLayout = view.findViewById(R.id.cellLayout);
    }
  }

  private static class AddButtonHolder extends RecyclerView.ViewHolder {
    TextView label;
     AddButtonHolder(View v) {
      super(v);
      label = v.findViewById(R.id.label);
    }
  }
}
