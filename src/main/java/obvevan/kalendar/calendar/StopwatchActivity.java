/*
 * Runs a stopwatch whose time a background thread paints as text on a SurfaceView, while buttons
 * on the UI thread start, stop and reset it. The UI thread and the StopwatchTicker thread share
 * the volatile running flag and the timing fields. toggleTimer resets startTimeMillis and the
 * tenths counters before setting running, and the ticker recomputes elapsed time from them on each
 * pass. The thread starts in onCreate and loops until its own flag is cleared, on back
 * confirmation or in onDestroy.
 */
package obvevan.kalendar.calendar;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.ui.styles.AppUtils;

public class StopwatchActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private StopwatchTicker ticker;
    private Thread tickerThread;

    /**
     * Whether the stopwatch is counting; written on the UI thread and read by the ticker, hence
     * volatile.
     */
    private volatile boolean running=false;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    /**
     * A pixel size from a dimension resource, read once in onCreate and used for every frame.
     */
    private float textSize;
   private InterstitialAdManager interstitialAdManager;

    protected void applyWindowInsets() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final View root = findViewById(R.id.root);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            toolbar.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(),
                    v.getPaddingBottom());
            if (root != null) root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

    }

    /**
     * The only finish() call in this class. It is handed to interstitialAdManager.start in
     * onCreate, and back confirmation never calls finish or super itself.
     */
    public void finishActivity(){ finish(); }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ticker thread, however the screen was left.
        ticker.setRunning(false);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Cancel Stopwatch")
                .setMessage("Do you want to cancel Stopwatch?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    // Clears both flags: the activity's flag stops the counting and the ticker's
                    // flag ends its loop.
                    running = false;

                    if (ticker != null) {
                        ticker.setRunning(false); // stop the drawing thread
                    }

                    interstitialAdManager.showAd(StopwatchActivity.this);
                })
                .setNegativeButton("NO", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_stopwatch);
        applyWindowInsets();
        AppUtils.prepareActivity(this);

        textSize = getResources().getDimensionPixelSize(R.dimen.LAYOUT_SPACE_EXTRA_BIG);
        mSurfaceView = findViewById(R.id.surfaceView1);
        mSurfaceView.getHolder().addCallback(this);

        bindButtons();

        // Started before any surface exists. Until toggleTimer sets running it loops without
        // drawing, and a draw attempted before surfaceCreated stores the holder throws inside the
        // ticker's try and is skipped.
        ticker = new StopwatchTicker();
        tickerThread = new Thread(ticker);
        tickerThread.setName("xedi");
        tickerThread.start();

        interstitialAdManager = new InterstitialAdManager();
        interstitialAdManager.start(StopwatchActivity.this, this::finishActivity);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Paints the all-zero frame as soon as the surface exists, then keeps the holder for
        // resetTimer and the ticker.
        drawInitialFrame(holder);
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}



    private Button toggleButton;
    private Button resetButton;

    /**
     * Written by toggleTimer on the UI thread at each start, then read and updated by the ticker
     * thread. tickAccumulator and lastElapsedMillis only feed the tenths field.
     */
    private long startTimeMillis = 0;
    private long lastElapsedMillis = 0;
    private long tickAccumulator = 0;
    private int tenths = 0;

    private void bindButtons() {
        toggleButton = findViewById(R.id.btn_start_stopwatch);
        resetButton = findViewById(R.id.btn_cancel_stopwatch);

        toggleButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
    }
    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();

        if (id == R.id.btn_start_stopwatch) {
            toggleTimer();
        } else if (id == R.id.btn_cancel_stopwatch) {
            resetTimer();
        }
    };
    private void toggleTimer() {
        if (!running) {
            // START
            startTimeMillis = System.currentTimeMillis();
            // Each start begins again from zero rather than resuming: the start time becomes now
            // and the tenths counters are cleared, all before running is set.
            tickAccumulator = 0;
            lastElapsedMillis = 0;
            tenths = 0;

            running = true;

            toggleButton.setText(getString(R.string.stop_timer_label));
            // Reset is disabled while counting, so it can only be pressed while the stopwatch is
            // stopped.
            resetButton.setEnabled(false);

        } else {
            // STOP
            running = false;

            // Stopping leaves the last drawn time on the surface, because the ticker simply stops
            // drawing.
            toggleButton.setText(getString(R.string.start_timer_label));
            resetButton.setEnabled(true);
        }
    }
    private void resetTimer() {
        running = false;

        // Repaints zeros through the holder stored by surfaceCreated; the next start recomputes
        // every field anyway.
        drawInitialFrame(mSurfaceHolder);
    }
    private void drawInitialFrame(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null when the surface is not ready, and then nothing is drawn.
        if (canvas == null) return;

        drawTime(canvas, "00 : 00 : 00 : 00");
        holder.unlockCanvasAndPost(canvas);
    }
    private void drawTime(Canvas canvas, String timeText) {
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xFF0A5444);
        paint.setLinearText(true);

        int x = canvas.getWidth() / 2;
        // Centers the text. x is the middle, and since ascent is negative, subtracting half of
        // descent plus ascent moves the baseline down so the glyphs' midpoint sits at the canvas
        // center.
        int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(timeText, x, y, paint);
    }
    class StopwatchTicker implements Runnable {

        /**
         * Separate from the activity's running flag: this one keeps the thread alive, the other
         * says whether to count.
         */
        private volatile boolean running = true;

        void setRunning(boolean r) {
            this.running = r;
        }

        @Override
        public void run() {

            while (running) {

                // While the stopwatch is stopped, the loop repeats without drawing or sleeping.
                if (!StopwatchActivity.this.running) continue;

                long now = System.currentTimeMillis();
                long elapsed = now - startTimeMillis;

                // For 3,725,400 ms elapsed: 3725 seconds, hour 1, minute (3725 - 3600) / 60 = 1,
                // second 125 % 60 = 5.
                int totalSeconds = (int) (elapsed / 1000);

                int hour = totalSeconds / 3600;
                int minute = (totalSeconds - hour * 3600) / 60;
                int second = (totalSeconds - hour * 3600) % 60;

                // tenths advances once for each 100 ms accumulated, keeping the rest, then wraps at
                // 10, so the last field shows 00 to 09.
                long deltaMillis = elapsed - lastElapsedMillis;

                // Example: if elapsed jumps from 0 to 250 ms, the accumulator becomes 250, the
                // inner loop adds 2 to tenths, and 50 is kept for the next pass.
                tickAccumulator += deltaMillis;
                lastElapsedMillis = elapsed;

                while (tickAccumulator >= 100) {   // advance every 100ms
                    tickAccumulator -= 100;
                    tenths++;
                }

                if (tenths >= 10) {
                    tenths %= 10;
                }

                // Each field is zero-padded to two digits. tenths is below 10 here, so it always
                // gets a leading zero, as in "01 : 01 : 05 : 04".
                String timeText =
                        (hour < 10 ? "0" + hour : String.valueOf(hour)) + " : " +
                                (minute < 10 ? "0" + minute : String.valueOf(minute)) + " : " +
                                (second < 10 ? "0" + second : String.valueOf(second)) + " : " +
                                (tenths < 10 ? "0" + tenths : String.valueOf(tenths));

                Canvas canvas = null;

                try {
                    // Any exception, such as from a null holder before surfaceCreated or a null
                    // canvas, is swallowed so the loop keeps going; finally posts the canvas only
                    // if one was locked.
                    canvas = mSurfaceHolder.lockCanvas();
                    synchronized (mSurfaceHolder) {
                        drawTime(canvas, timeText);
                    }
                } catch (Exception ignored) {
                } finally {
                    if (canvas != null) {
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
