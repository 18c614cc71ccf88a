/*
 * Counts the span between a start date and an end date chosen with date pickers. Both dates begin
 * at today and 30 days on. Tapping either date opens a picker preset to it, and a pick is kept
 * only while the start stays on or before the end; otherwise an alert appears and the old date
 * stays. Each kept pick redraws that date and recomputes the years, months, days and total days
 * between the two. The result view keeps its layout text until the first kept pick, and the header
 * icon, title and subtitle start hidden.
 */
package obvevan.kalendar.calendar.tools;

import obvevan.kalendar.calendar.R;
import helper.DateDiff;
import helper.DateDiffCalculator;
import helper.DateFormatter;
import picker.DatePickerHelper;
import app.ui.styles.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Calendar;

public class CountDayActivity extends AppCompatActivity {

	/**
	 * Calendar-style date parts with months from 0 to 11, and the pick checks keep the start on or
	 * before the end.
	 */
	private int startDay, endDay;
	private int startMonth, endMonth;
	private int startYear, endYear;

	/**
	 * Day and month names from resources; setDateText indexes them, so they must be loaded before
	 * it runs.
	 */
	private String[] weekNames;
	private String[] monthNames;

	private TextView startDateView, endDateView, resultView;
	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		setContentView(R.layout.activity_count_day);

		setupToolbar();
		initViews();
		initHiddenViews();
	}
	protected void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final View bottomSpacer = findViewById(R.id.quote_activity_tv_apps);
		View rootLayout = findViewById(R.id.quote_root_layout);

		ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, windowInsets) -> {

			Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			// Padding toolbar (agar ada ruang di bawah status bar)
			toolbar.setPadding(v.getPaddingLeft(), systemBarsInsets.top, 
					v.getPaddingRight(), v.getPaddingBottom());

			// Padding bawah (agar ada ruang di atas navigation bar)
			if (bottomSpacer != null) {
                bottomSpacer.setPadding(bottomSpacer.getPaddingLeft(), bottomSpacer.getPaddingTop(), bottomSpacer.getPaddingRight(),
						systemBarsInsets.bottom );
			}

			// CONSUMED keeps the insets from reaching child views, so only these two paddings
			// account for the system bars.
			return WindowInsetsCompat.CONSUMED;

		});
	}

	private void initViews() {
		// initToday fills the six date fields that the setDateText calls below read.
		initToday();
		startDateView = findViewById(R.id.count_day_activity_tv_date_1);
		startDateView.setOnClickListener(v -> showStartPicker());
		endDateView = findViewById(R.id.count_day_activity_tv_date_2);
		endDateView.setOnClickListener(v -> showEndPicker());
		resultView = findViewById(R.id.count_day_activity_tv_result);

		weekNames = getResources().getStringArray(R.array.day_item);
		monthNames = getResources().getStringArray(R.array.month_item);

		setDateText(startDateView, startDay, startMonth, startYear);
		setDateText(endDateView, endDay, endMonth, endYear);
	}

	private void initHiddenViews() {
        iconView = findViewById(R.id.quote_activity_iv_icon);
        titleView = findViewById(R.id.quote_activity_tv_apps);
		subtitleView = findViewById(R.id.quote_activity_tv_apps_info);

		iconView.setOnClickListener(v -> AppUtils.openAppInfo(
				CountDayActivity.this,
				getResources().getString(R.string.app_name),
				getResources().getString(R.string.manage_calendar)
		));

		setViewsVisibility(View.INVISIBLE);
	}

	private void initToday() {
		Calendar calendar = Calendar.getInstance();

		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		startMonth = calendar.get(Calendar.MONTH);
		startYear = calendar.get(Calendar.YEAR);

		// default: 30 hari lagi
		long later = calendar.getTimeInMillis() + 2592000000L;
		// 30 × 86,400,000 ms is 2,592,000,000, so a start of 15 January gives an end of 14
		// February.
		calendar.setTimeInMillis(later);

		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		endMonth = calendar.get(Calendar.MONTH);
		endYear = calendar.get(Calendar.YEAR);
	}

	private void setDateText(TextView textView, int day, int month, int year) {

		Calendar c = Calendar.getInstance();
		// Only year, month and day are set, so the other fields keep the current time, and the day
		// name is taken from those millis.
		c.set(year, month, day);

		String dayName = DateFormatter.getDayName(c.getTimeInMillis(), weekNames);

		// month indexes monthNames directly, so month 0 takes the first entry.
		String formattedDate = getResources().getString(
				R.string.date_full_format,
				dayName,
				day,
				monthNames[month],
				year
		);

		textView.setText(formattedDate);
	}

	private void showStartPicker() {

		DatePickerHelper picker =
				new DatePickerHelper(
						this,
						(year, month, day) -> onStartPicked(year, month, day),
                        AppUtils.datePickerTheme
				);

		picker.setDate(startYear, startMonth, startDay);
		picker.show();
	}

	private void showEndPicker() {

		DatePickerHelper picker =
				new DatePickerHelper(
						this,
						(year, month, day) -> onEndPicked(year, month, day),
                        AppUtils.datePickerTheme
				);

		picker.setDate(endYear, endMonth, endDay);
		picker.show();
	}

	private void onStartPicked(int year, int month, int day) {

		// A rejected pick leaves the stored start and its text untouched, and updateResult does
		// not run.
		if (!isValidStart(year, month, day)) {

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.alert_end_date))
					.setMessage(getString(R.string.alert_end_body))
					.setPositiveButton(getString(R.string.ok), null)
					.create()
					.show();

			return;
		}

		// The fields are set before updateResult, which reads them rather than the picked values.
		startDay = day;
		startMonth = month;
		startYear = year;

		setDateText(startDateView, day, month, year);

		updateResult();
	}

	private void onEndPicked(int year, int month, int day) {

		if (!isValidEnd(year, month, day)) {

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.alert_start_date))
					.setMessage(getString(R.string.alert_start_body))
					.setPositiveButton(getString(R.string.ok), null)
					.create()
					.show();

			return;
		}

		endDay = day;
		endMonth = month;
		endYear = year;

		setDateText(endDateView, day, month, year);

		updateResult();
	}

	private boolean isValidStart(int year, int month, int day) {

		// Compares the year, then the month, then the day, returning at the first part that
		// differs, and equal dates pass, so both can be the same day. With the same year and
		// month, a start day of 10 against an end day of 5 fails.
		if (year > endYear) return false;
		if (year < endYear) return true;

		if (month > endMonth) return false;
		if (month < endMonth) return true;

		return day <= endDay;
	}

	private boolean isValidEnd(int year, int month, int day) {

		// Mirror of isValidStart: the end must fall on or after the stored start, equal dates
		// included.
		if (year < startYear) return false;
		if (year > startYear) return true;

		if (month < startMonth) return false;
		if (month > startMonth) return true;

		return day >= startDay;
	}

	private void updateResult() {

		DateDiff diff = new DateDiffCalculator().calculate(startYear, startMonth, startDay, endYear, endMonth, endDay);

		String result = getResources().getString(
				R.string.result_countday,
				diff.totalDays,
				diff.years,
				diff.months,
				diff.days
		);

		resultView.setText(result);
	}

	/**
	 * Needs initHiddenViews to have stored the three views first.
	 */
	private void setViewsVisibility(int visibility){
		iconView.setVisibility(visibility);
		titleView.setVisibility(visibility);
		subtitleView.setVisibility(visibility);
	}
}
