/*
 * Shows today's date, its week number and day of year, and a random line from a bundled quote
 * file, with buttons to share or copy that quote. onCreate sets the layout, then pads the toolbar
 * and bottom spacer for the system bars, fills in the date and quote, wires the buttons and the
 * inherited header, and finally calls onQuoteReady. showDate stores the quote view in the field
 * that both button handlers read at click time, so it must run before any click.
 */
package obvevan.kalendar.calendar.quote;

import obvevan.kalendar.calendar.R;
import helper.AssetQuoteReader;
import helper.ShareHelper;
import app.ui.styles.AppUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.Calendar;

public class QuoteActivity extends BaseQuoteActivity {

    private TextView quoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Tampilan edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_quote);

        // Once the decor no longer fits system windows, content reaches under the status and
        // navigation bars, and the insets listener set here gives that space back as padding.
        setupToolbar();
        showDate();
        loadRandomQuote();
        setupButtons();
        setupViews();
        onQuoteReady();
    }

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View contentBottomSpace = findViewById(R.id.quote_activity_v_space_height);
        View rootLayout = findViewById(R.id.quote_root_layout);

        // Insets handler untuk edge-to-edge
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, windowInsets) -> {

            Insets systemBarsInsets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // toolbar turun di bawah status bar
            toolbar.setPadding(
                    v.getPaddingLeft(),
                    systemBarsInsets.top,
                    v.getPaddingRight(),
                    v.getPaddingBottom()
            );

            // spacer di atas navigation bar
            if (contentBottomSpace != null) {
                contentBottomSpace.setPadding(
                        contentBottomSpace.getPaddingLeft(),
                        contentBottomSpace.getPaddingTop(),
                        contentBottomSpace.getPaddingRight(),
                        systemBarsInsets.bottom
                );
            }

            // Returning CONSUMED stops the insets from being dispatched to the root's children, so
            // no child pads for the bars a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void showDate() {
        Calendar c = Calendar.getInstance();
        // With seven minimal days, week 1 is the first week lying wholly inside the year, so
        // early-January days before it get the previous year's last week number.
        c.setMinimalDaysInFirstWeek(7);

        int day = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        int dayYear = c.get(Calendar.DAY_OF_YEAR);

        String[] monthItems = getResources().getStringArray(R.array.month_item);
        String[] dayItems = getResources().getStringArray(R.array.day_item);

        quoteView = findViewById(R.id.quote_activity_tv_quote);
        TextView dateView = findViewById(R.id.quote_activity_tv_date);
        TextView weekView = findViewById(R.id.quote_activity_tv_week);

        // DAY_OF_WEEK runs from 1 for Sunday to 7, so a Wednesday (4) reads day_item index 3, and
        // MONTH is already 0-based, so January (0) reads month_item index 0.
        String formattedDate = getString(
                R.string.date_full_format,
                dayItems[dayOfWeek - 1],
                day,
                monthItems[month],
                year
        );

        dateView.setText(formattedDate);

        String formattedWeek = getString(
                R.string.week_number_format,
                week,
                dayYear
        );

        weekView.setText(formattedWeek);
    }

    private void copyQuote() {

        // Null text becomes an empty string, which takes the empty-quote toast path instead of
        // copying.
        CharSequence text = quoteView.getText();
        String quote = (text != null) ? text.toString() : "";

        if (quote.isEmpty()) {
            Toast.makeText(this,
                    getString(R.string.toast_quote_empty),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Context context = getApplicationContext();

        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(
                context.getString(R.string.label_quote),
                quote
        );

        // If the clipboard write throws SecurityException, the quote goes to a share chooser
        // instead, so the user can still take the text.
        try {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this,
                    getString(R.string.copied),
                    Toast.LENGTH_SHORT).show();

        } catch (SecurityException e) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, quote);

            startActivity(
                    Intent.createChooser(
                            shareIntent,
                            getString(R.string.title_share_quote)
                    )
            );
        }
    }

    private void loadRandomQuote() {

        // The file name is built from a number drawn with bounds 1 and 6, so a draw of 3 gives
        // quote3.txt.
        int fileNumber = AppUtils.randomInt(1, 6);
        final String fileName =
                "quote" + fileNumber + ".txt";

        ArrayList<String> quotes =
                AssetQuoteReader.readLines(this, fileName);

        // The line index is drawn with bounds 0 and size minus one, and an empty file leaves no
        // index that get can accept.
        String quote =
                quotes.get(
                        AppUtils.randomInt(
                                0,
                                quotes.size() - 1
                        )
                );

        // This local lookup of the same ID shadows the field set in showDate, and both refer to
        // the same view.
        TextView quoteView =
                findViewById(R.id.quote_activity_tv_quote);

        quoteView.setText(quote);
    }

    private void setupButtons() {

        Button shareBtn =
                findViewById(R.id.quote_activity_btn_share);

        Button copyBtn =
                findViewById(R.id.quote_activity_btn_copy);

        shareBtn.setOnClickListener(v -> {

            // Read at click time, so whatever the view shows at that moment is what gets shared.
            String quote =
                    quoteView.getText().toString();

            ShareHelper.share(
                    this,
                    getString(R.string.label_quote),
                    quote,
                    "Share"
            );

        });

        copyBtn.setOnClickListener(v -> copyQuote());
    }
}
