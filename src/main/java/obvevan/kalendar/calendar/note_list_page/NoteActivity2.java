/*
 * Lists the stored calendar notes for one month or one whole year, with a title that pages through
 * the period, a share button and a dialog that switches the view mode. onCreate builds the UI
 * first and the data second, and reloadNotes is the single path that refills the list: it queries
 * DbAdapter for the current month and year, hands the new list to NoteListAdapter and updates the
 * title and the empty hint. A tap on a note opens InputNoteActivity for a result, and a long press
 * opens DateActionDialog, whose callback edits or deletes. The month and year fields, viewMode and
 * the notes list are state shared by every handler. dataChanged records a delete or an edited
 * listed note, so that leaving the page can report RESULT_CHANGED.
 */
package obvevan.kalendar.calendar.note_list_page;

import app.ui.styles.AppUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.ShareHelper;

import obvevan.kalendar.calendar.BaseNoteListActivity;
import obvevan.kalendar.calendar.DateActionDialog;
import obvevan.kalendar.calendar.InterstitialAdManager;
import obvevan.kalendar.calendar.input_note.InputNoteActivity;
import obvevan.kalendar.calendar.sqlite.DateInfo;
import obvevan.kalendar.calendar.sqlite.DbAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoteActivity2 extends BaseNoteListActivity implements DateActionDialog.DateActionListener {

    // --- UI ---
    private Button prevMonthButton, nextMonthButton;
    private TextView titleView, emptyView;

    private RecyclerView recyclerView;
    private NoteListAdapter noteAdapter;
    private ConstraintLayout listLayout, monthLayout;
    private ImageButton backButton, clearButton;
    private EditText searchEdit;

    // --- DATA ---
    private String[] monthNames, shortMonthNames, weekdayNames;
    private DbAdapter dbAdapter;
    /**
     * The request code marks editor results so that onActivityResult reacts only to notes opened
     * by openNoteEditor.
     */
    private final int REQUEST_NOTE = 1014;
    public static final int RESULT_CHANGED = 100;

    /**
     * month is 0-based as in Calendar (0 to 11), while DateInfo stores 1-based months, which is
     * why several calls below add or subtract one.
     */
    private int month = 1, year = 1;
    private List<DateInfo> notes = new ArrayList<>();
    /**
     * 0 shows a month and 1 shows a year; reloadNotes and updateTitle act only on these two
     * values.
     */
    private int viewMode = 0;
    private boolean dataChanged = false;
    private String shareTitle;
    private int uiStyle = 0;
    private InterstitialAdManager interstitialAdManager;

    private void setViewMode(int mode) {
        // Leaving mode 3 swaps the list layout back out for the month layout before the new mode
        // is applied.
        if (viewMode == 3 && mode != 3) {
            listLayout.setVisibility(ConstraintLayout.GONE);
            monthLayout.setVisibility(ConstraintLayout.VISIBLE);
        }
        // mode is the index tapped in the view-mode dialog; 2, 3 and any other value return with
        // viewMode unchanged, and choosing the mode already shown does not reload.
        switch (mode) {
            case 0:
                if (this.viewMode != 0) {
                    this.viewMode = 0;
                    this.prevMonthButton.setVisibility(ConstraintLayout.VISIBLE);
                    this.nextMonthButton.setVisibility(ConstraintLayout.VISIBLE);
                    reloadNotes(this.month, this.year);
                    return;
                }
                return;
            case 1:
                if (this.viewMode != 1) {
                    this.viewMode = 1;
                    this.prevMonthButton.setVisibility(ConstraintLayout.VISIBLE);
                    this.nextMonthButton.setVisibility(ConstraintLayout.VISIBLE);
                    reloadNotes(this.month, this.year);
                    return;
                }
                return;
            case 2:
            case 3:
            default:
                return;
        }
    }

    private long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set is lenient and uses the default time zone, so a day beyond the month's end
        // rolls into the next month instead of failing.
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps the notes whose date falls inside the inclusive range and returns them in the
     * iteration order of the key-sorted map. Months are Calendar's, so the stored getMonth() is
     * passed less one.
     */
    private ArrayList<DateInfo> filterNotesBetween(int year1, int month1, int day1, int year2, int month2, int day2, List<DateInfo> notes) {
        long startTime = toMillis(year1, month1, day1, 0, 0, 0);
        long endTime = toMillis(year2, month2, day2, 23, 59, 59);
        HashMap<Long, DateInfo> result = new HashMap<>();
        // Distinct time of day per note so that notes on the same date get unique keys
        int hour = 1;
        int minute = 1;
        int second = 1;

        for (DateInfo note : notes) {
            long creationDate = toMillis(note.getYear(), note.getMonth() - 1, note.getDay(), hour, minute, second);
            if (creationDate >= startTime && creationDate <= endTime) {
                result.put(creationDate, note);
                second++;
                // After 59 the second wraps to 0 and the minute goes up, so the kept note after
                // 01:01:59 gets 01:02:00.
                if (second > 59) {
                    second = 0;
                    minute++;
                    if (minute > 59) {
                        minute = 0;
                        hour++;
                    }
                }
            }
        }

        Map<Long, DateInfo> sorted = AppUtils.sortByKey(result);
        ArrayList<DateInfo> sortedNotes = new ArrayList<>();

        // Drains the sorted map into a list in key order, so the result runs from the earliest
        // date to the latest.
        for (Iterator<Map.Entry<Long, DateInfo>> iterator = sorted.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Long, DateInfo> entry = iterator.next();
            iterator.remove();
            sortedNotes.add(entry.getValue());
        }

        return sortedNotes;
    }

    private String buildShareText() {
        String base = getResources().getString(2131886345);
        // In mode 3 only the base text is shared; otherwise the visible title, such as the month
        // and year, is appended after a colon.
        if (viewMode == 3) {
            return base;
        } else {
            return base + " : " + titleView.getText().toString(); // Bulan atau tahun
        }
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
    }

    private void initData() {
        dbAdapter = new DbAdapter(this);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, which matches the indexing of monthNames in updateTitle.
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        monthNames = getResources().getStringArray(2130903047);
        shortMonthNames = getResources().getStringArray(2130903047);
        weekdayNames = getResources().getStringArray(2130903046);
        // setupRecycler must run before reloadNotes, because reloadNotes calls refreshAdapter on
        // noteAdapter.
        setupRecycler();

        reloadNotes(month, year);
    }

    private void bindViews() {
        prevMonthButton = findViewById(2131361942);
        nextMonthButton = findViewById(2131361940);
        titleView = findViewById(2131362466);
        emptyView = findViewById(2131362465);
        recyclerView = findViewById(2131362280);
        listLayout = findViewById(2131362292);
        monthLayout = findViewById(2131362132);
        backButton = findViewById(2131361949);
        clearButton = findViewById(2131361947);
        searchEdit = findViewById(2131362293);
        emptyView.setVisibility(ConstraintLayout.GONE);
        prevMonthButton.setOnClickListener(v-> {
            // In month mode the month steps back, and from January (0) it goes to December (11) of
            // the previous year; in year mode only the year changes, so the month is kept for a
            // return to month mode.
            if (viewMode == 0) {
                month--;
                if (month < 0) {
                    month = 11;
                    year--;
                }
            } else if (viewMode == 1) {
                year--;
            }
            // The handlers pass the fields to reloadNotes after updating them, so the query and
            // the title both use the new period.
            reloadNotes(month, year);
        });

        nextMonthButton.setOnClickListener(v-> {
            // From December (11) the month wraps to January (0) of the next year.
            if (viewMode == 0) {
                month++;
                if (month > 11) {
                    month = 0;
                    year++;
                }
            } else if (viewMode == 1) {
                year++;
            }
            reloadNotes(month, year);
        });

        // Back button
        backButton.setOnClickListener(v-> {
            // Kembali ke mode bulan saja
            viewMode = 0;
            reloadNotes(month, year);
            listLayout.setVisibility(ConstraintLayout.GONE);
            monthLayout.setVisibility(ConstraintLayout.VISIBLE);
        });

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            onSearchSubmit();
            return true;
        });

        // Clearing only empties the text; it does not run a search.
        clearButton.setOnClickListener(v-> searchEdit.setText(null));

        shareTitle = getResources().getString(2131886408);

        FloatingActionButton fabShare = findViewById(2131362272);

        fabShare.setOnClickListener(v-> {
            // With no notes listed, sharing is skipped and a short toast is shown instead.
            if (!notes.isEmpty()) {
                String shareText = buildShareText();
                ShareHelper.shareNotes(this, shortMonthNames, shareTitle, shareText, notes);
            } else {
                Toast.makeText(this, getString(2131886347), Toast.LENGTH_SHORT).show();
            }
        });

        bindTitleClick();
    }

    private void onSearchSubmit() {
    }

    private void openNoteEditor(DateInfo note) {
        Intent intent = new Intent(this, InputNoteActivity.class);
        intent.putExtra("DAY", note.getDay());
        // The editor receives a 0-based month, so the stored 1-based month loses one, e.g. stored
        // 3 is passed as 2.
        intent.putExtra("MONTH", note.getMonth() - 1);
        intent.putExtra("YEAR", note.getYear());
        intent.putExtra("LIST_ID", note.getId());
        startActivityForResult(intent, REQUEST_NOTE);
    }

    private void bindTitleClick() {
        titleView.setOnClickListener(v-> showViewModeDialog());
    }

    private void loadUiStyle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String styleStr = prefs.getString("ui_style", "0");
        // Integer.parseInt throws on text that is not an integer; the value is later used as an
        // index into the adapter's five layouts, so it must be between 0 and 4.
        uiStyle = Integer.parseInt(styleStr);
    }

    private void reloadNotes(int month, int year) {
        // Clears the list that the adapter still holds before replacing it; if viewMode is neither
        // 0 nor 1, notes stays this emptied list and the page shows the empty hint.
        notes.clear();

        if (viewMode == 0) {
            // Mode bulanan: ambil notes bulan tertentu
            notes = dbAdapter.getDatesByMonth(month, year);
        } else if (viewMode == 1) {
            // Mode tahunan: ambil semua bulan dalam tahun
            // The range runs from 1 January to 31 December of year.
            notes = filterNotesBetween(year, 0, 1, year, 11, 31, dbAdapter.getDatesByYear(year));
        }
        // The queries return a new list object, so the adapter has to be handed it again before it
        // is told to redraw.
        refreshAdapter();
        updateTitle();
    }

    private void updateTitle() {
        // updateTitle runs after every reload, so the empty hint always follows the current
        // contents of notes.
        if (notes.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (viewMode == 0) {
            titleView.setText(monthNames[month] + " " + year);
        } else if (viewMode == 1) {
            titleView.setText(String.valueOf(year));
        }
    }

    private void setupRecycler() {
        recyclerView = findViewById(2131362280);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps a reference to the list passed here; later reloads swap it through
        // refreshAdapter.
        noteAdapter = new NoteListAdapter(
                notes,
                shortMonthNames,
                uiStyle,
                weekdayNames,
                new NoteListAdapter.OnNoteClickListener() {
                    @Override
                    public void onNoteLongClick(DateInfo note) {
                        openCalendarDialog(note);
                    }

                    @Override
                    public void onNoteClick(DateInfo note) {
                        openNoteEditor(note);
                    }
                }
        );

        recyclerView.setAdapter(noteAdapter);
    }

    private void refreshAdapter() {
        noteAdapter.setNotes(notes);
        noteAdapter.notifyDataSetChanged();
    }

    // --- DIALOG & NAVIGATION ---

    private void openCalendarDialog(DateInfo note) {
        // Unlike openNoteEditor, the stored 1-based month is passed to the dialog unchanged.
        new DateActionDialog(this, this, note.getId(), note.getDay(), note.getMonth(), note.getYear(), monthNames);
    }

    private void showViewModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(2131886406));
        // The index of the tapped item is passed straight to setViewMode as the mode number.
        builder.setItems(getResources().getStringArray(2130903043), (dialog, which) -> setViewMode(which));
        builder.create().show();
    }

    @Override
    public void onDateAction(boolean edit, int id, int day, int month, int year) {
        // Edit opens the note in the editor and delete removes it and marks the data changed; both
        // reload. The reload uses the page's current month and year, not the callback values.
        if (edit) openNoteEditor(dbAdapter.getDateById(id));
        else {
            dbAdapter.deleteDateById(id);
            dataChanged = true;
        }
        reloadNotes(this.month, this.year);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_SAVED marks a saved note, which may also have been deleted by clearing its text:
        // the list is reloaded from the database, as onDateAction does.
        if (requestCode == REQUEST_NOTE && resultCode == InputNoteActivity.RESULT_SAVED && data != null) {
            int listId = data.getIntExtra("LIST_ID", 0);

            for (DateInfo dateInfo : notes) {
                if (dateInfo.getId() == listId) {
                    dataChanged = true;
                    break;
                }
            }
            reloadNotes(this.month, this.year);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CHANGED is sent only after a delete or an edit of a listed note; otherwise the
        // result is left as it is.
        if (dataChanged) setResult(RESULT_CHANGED);
        interstitialAdManager.showAd(this);
        finish();
    }

    //============= LIFE CYCLE ============//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setDecorFitsSystemWindows false, the content draws behind the system bars, and
        // applyWindowInsets is called right after.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(2131558435);
        setupAds(2131362070, getString(2131886131));
        applyWindowInsets();
        // The style must be loaded before initData, because setupRecycler passes uiStyle to the
        // adapter, which uses it to choose the row layout.
        loadUiStyle();
        hideActionBar();
        // Views are bound before initData, because its first reload writes to titleView and
        // emptyView.
        bindViews();
        initData();
        interstitialAdManager = new InterstitialAdManager();
        interstitialAdManager.start(this, this::finish);
    }
}
