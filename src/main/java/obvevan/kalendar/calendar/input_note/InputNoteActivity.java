/*
 * Lets the user add, edit or delete the note for one calendar day and returns the result to the
 * caller. onCreate turns on edge-to-edge layout and insets, then initialize binds the views, loads
 * the date and any stored note from the launch intent, and hooks up keyboard and back handling.
 * Save and Back both run saveNote, which adds, updates or deletes a DateInfo row through
 * DbAdapter, and then finishWithResult sends the date, colour and note back. Cancel returns result
 * 0 with no data. The month is kept zero-based and is shifted by one only when a new DateInfo is
 * built.
 */
package obvevan.kalendar.calendar.input_note;

import app.ui.styles.AppUtils;
import app.ui.styles.CalendarConstants;

import listeners.KeyboardListener;
import helper.DateFormatter;
import colorpicker.ColorPickListener;
import colorpicker.ColorPickerDialog;
import picker.DatePickerHelper;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import obvevan.kalendar.calendar.R;
import obvevan.kalendar.calendar.sqlite.DateInfo;
import obvevan.kalendar.calendar.sqlite.DbAdapter;

import java.util.Calendar;

public class InputNoteActivity extends AppCompatActivity implements KeyboardListener, ColorPickListener {
    /** The result after an add, update or delete. */
    public static final int RESULT_SAVED = 888;

    private TextView headerView;
    private TextView dateView;
    private EditText noteEditText;

    private Button saveButton;
    private Button cancelButton;
    private Button colorButton;

    private DbAdapter dbAdapter;
    private DateInfo dateInfo;
    /**
     * day is -1 when the intent carries no day; updateDateLabel and showDatePicker then use day 1
     * in its place.
     */
    private int day = 0;
    private int month = 0;
    private int year = 0;
    private int listId = -1;

    /**
     * Becomes RESULT_SAVED after any saveNote path that reaches the database or after a colour
     * change, and is the code finishWithResult returns.
     */
    private int resultCode = 0;
    private int currentColor = 0;
    /**
     * showDatePicker opens the picker only while this is false; loadNote sets it to true at its
     * end.
     */
    private boolean hasExistingNote = false;


    private void showColorPicker()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any earlier colour dialog under the same tag is removed in this transaction, so only one
        // is shown at a time.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("col_frag_name");

        if(prev != null){
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ColorPickerDialog colorPicker = new ColorPickerDialog();
        colorPicker.show(ft, "col_frag_name");
    }

    private int pickRandomColor()
    {
        Integer[][] colors = CalendarConstants.COLORS;
        int row = AppUtils.randomInt(0, colors.length - 1);
        // The column count is taken from the first row, so every row of COLORS is expected to have
        // that length.
        int col = AppUtils.randomInt(0, colors[0].length - 1);
        return colors[row][col];
    }

    private void cancelAndFinish()
    {
        resultCode = 0;
        setResult(0, null);
        finish();
    }

    private void finishWithResult()
    {
        // With no note loaded or created, nothing is reported back; after a delete, dateInfo is
        // still set, so the deleted note's data goes back with RESULT_SAVED.
        if(dateInfo == null) {
            resultCode = 0;
            setResult(0, null);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("ID", dateInfo.getId());
            intent.putExtra("DAY", day);
            intent.putExtra("MONTH", month);
            intent.putExtra("YEAR", year);
            intent.putExtra("COLOR", dateInfo.getFlag());
            intent.putExtra("NOTE", dateInfo.getNote());
            intent.putExtra("LIST_ID", listId);
            setResult(resultCode, intent);
            finish();
        }
    }

    private void onDateSelected(int year, int month, int day)
    {
        // Save and Cancel are hidden while the date picker is open and come back once a date is
        // picked.
        setActionButtonsVisible(View.VISIBLE);
        this.year = year;
        this.month = month;
        this.day = day;
        updateDateLabel();
    }

    private void refreshPlaceholder()
    {

    }

    private void setActionButtonsVisible(int visible)
    {
        cancelButton.setVisibility(visible);
        saveButton.setVisibility(visible);
    }

    private void showDatePicker()
    {
        if(!hasExistingNote) {
            setActionButtonsVisible(View.INVISIBLE);
            // The picker needs a real day, so the -1 default is replaced by 1 here.
            int pickDay = (this.day == -1) ? 1 : this.day;

            DatePickerHelper picker = new DatePickerHelper(this, (y, m, d) -> onDateSelected(y, m, d), AppUtils.screenWidth);
            picker.setDate(this.year, this.month, pickDay);
            picker.show();
        }
    }

    private void updateDateLabel()
    {
        int pickDay = (this.day == -1) ? 1 : this.day;

        Calendar calendar = Calendar.getInstance();
        // Calendar.set takes a zero-based month, the same value used to index monthNames below;
        // for example, month 1 with day -1 labels day 1 of the second entry in month_names.
        calendar.set(this.year, this.month, pickDay);

        String[] shortDayNames = getResources().getStringArray(R.array.short_day_names);
        String dateStr = DateFormatter.getDayName(calendar.getTimeInMillis(), shortDayNames);

        final String[] monthNames = getResources().getStringArray(R.array.month_names);
        dateStr += ", " + getResources().getString(R.string.calendar_cell_text, pickDay, monthNames[this.month], this.year);

        dateView.setText(dateStr);
    }

    private void addKeyboardListener(final KeyboardListener listener)
    {
        // The first child of the content frame is the root of the inflated layout, and its visible
        // frame is measured on every layout pass.
        final View activityRootView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            private final int minDp = 100;
            private final int thresholdDp = minDp + 48;
            private final Rect visibleFrame = new Rect();
            private boolean keyboardVisible;

            @Override
            public void onGlobalLayout() {
                int threshold = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,thresholdDp,
                  activityRootView.getResources().getDisplayMetrics());

                activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
                // Keyboard height is the root view height minus the visible frame height. At
                // density 2 the 148 dp threshold is 296 px, so a 1920 px root with a 1100 px
                // visible frame gives 820 px and counts as visible.
                int keyboardHeight = activityRootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
                boolean isVisible = keyboardHeight >= threshold;

                // Only changes in visibility are passed on, not every layout pass.
                if (isVisible == this.keyboardVisible)
                    return;

                this.keyboardVisible = isVisible;
                listener.onKeyboardVisibilityChanged(isVisible);
            }

        });
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    private void bindViews()
    {
        colorButton = findViewById(R.id.buttonColor);
        headerView = findViewById(R.id.textHeader);
        dateView = findViewById(R.id.note_dpicker);
        noteEditText = findViewById(R.id.edit_input_note);
        saveButton = findViewById(R.id.button_save);
        cancelButton = findViewById(R.id.button_cancel);

        dateView.setOnClickListener(view -> {
            showDatePicker();
        });

        saveButton.setOnClickListener(view -> {
            saveNote();

            AppUtils.hideKeyboard(this);
            finishWithResult();
        });
        cancelButton.setOnClickListener(view -> {
            cancelAndFinish();
        });
        colorButton.setOnClickListener(view -> {
            showColorPicker();
        });
    }

    private void saveNote(){
        String newNote = noteEditText.getText().toString();

        // An empty note with nothing stored is neither saved nor reported, and resultCode keeps
        // its earlier value.
        if(AppUtils.isEmpty(newNote) && dateInfo == null) {
            return;
        }

        if(dbAdapter == null) {
            return;
        }

        if(dateInfo == null) {   // add
            dateInfo = new DateInfo();
            dateInfo.setDay(day);
            // DateInfo stores a one-based month, while this activity keeps the month zero-based.
            dateInfo.setMonth(month + 1);
            dateInfo.setYear(year);
            dateInfo.setNote(newNote);
            dateInfo.setFlag(currentColor);
            dbAdapter.addDate(dateInfo);
        }
        else {    // edit

            // Clearing the text of a stored note deletes its row instead of saving an empty note.
            if(AppUtils.isEmpty(newNote)) // delete
            {
                dbAdapter.deleteDate(dateInfo);
            }
            else
            {
                dateInfo.setNote(newNote);
                dateInfo.setFlag(currentColor);

                dbAdapter.updateDate(dateInfo);
            }
        }

        resultCode = RESULT_SAVED;
    }

    private void initialize()
    {
        // dbAdapter must exist before loadNote reads from it, and bindViews must run first because
        // loadNote fills the views.
        dbAdapter = new DbAdapter(this);
        bindViews();
        loadNote();

        addKeyboardListener(this);

        // Back saves the note the same way as the Save button, while Cancel discards the changes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
               saveNote();
                AppUtils.hideKeyboard(InputNoteActivity.this);
                finishWithResult();
            }
        });
    }

    private void loadNote()
    {
        day = getIntent().getIntExtra("DAY", -1);
        month = getIntent().getIntExtra("MONTH", -1);
        year = getIntent().getIntExtra("YEAR", -1);
        listId = getIntent().getIntExtra("LIST_ID", -1);
        boolean isAdd = getIntent().getBooleanExtra("F_ADD_NEW", false);

        // A list id, when one is given, takes precedence over looking the note up by date.
        if(listId != -1) {
            dateInfo = dbAdapter.getDateById(listId);
        } else {
            dateInfo = dbAdapter.findDate(day, month, year);
        }

        // F_ADD_NEW forces a blank note with a random colour even when a note for that date
        // already exists; when the intent has no day, the date picker opens first.
        if(dateInfo == null || isAdd) {
            dateInfo = null;
            noteEditText.setText("");
            currentColor = pickRandomColor();
            colorButton.setBackgroundColor(currentColor);
            if(day == -1) {
                showDatePicker();
            }
        } else {
            hasExistingNote = true;
            int color = dateInfo.getFlag();
            colorButton.setBackgroundColor(color);
            currentColor = color;

            noteEditText.setText(dateInfo.getNote());
            noteEditText.setSelection(noteEditText.getText().toString().length());
        }

        if(isAdd) {
            hasExistingNote = false;
        }

        updateDateLabel();
        refreshPlaceholder();

        // From here on the date label stays fixed: hasExistingNote blocks the picker, and the
        // label loses its background and compound drawables.
        hasExistingNote = true;
        dateView.setBackground(null);
        dateView.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.fragment_input_note);
        setupWindowInsets();
        initialize();
    }

    protected void setupWindowInsets() {
        final View rootLayout = findViewById(R.id.rootInputnote);
        // Top and bottom padding follow the larger of the system bar and keyboard insets on each
        // side; for example, a 24 px status bar and a 300 px keyboard give 24 and 300. Returning
        // CONSUMED stops child views from receiving the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            final androidx.core.graphics.Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
            v.setPadding(v.getPaddingLeft(), barInsets.top, v.getPaddingRight(), barInsets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onColorSelected(int color) {
        colorButton.setBackgroundColor(color);
        // For a stored note the colour is set on it right away but written to the database only by
        // saveNote; resultCode is set so that even an otherwise unchanged note is reported back.
        if(dateInfo != null) {
            dateInfo.setFlag(color);
        }
        currentColor = color;
        resultCode = RESULT_SAVED;
    }
}
