/*
 * Counts down from hours and minutes picked on a 24-hour TimePicker and plays the default alarm
 * sound when the count reaches zero. A Handler runnable reposts itself every millisecond from
 * setupViews until onDestroy. While running is true, it recomputes the remaining time from
 * startTimeMillis and durationMillis, so start and cancel only set those fields and button states.
 * The ringtone is prepared directly below API 23, and on API 23 and up only once Do Not Disturb
 * policy access is granted. Without access, a dialog sends the user to the system settings, and
 * returning from there checks again.
 */
package obvevan.kalendar.calendar;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.ui.styles.AppUtils;

public class TimerActivity extends AppCompatActivity {
    TimePicker timePicker;
    TextView timerDisplay; // updated textview
    Button startButton; //start button
    Button cancelButton; //cancel button
    int hours,minutes,seconds,tickInterval;
    private InterstitialAdManager interstitialAdManager;
    /**
     * Null until prepareRingtone runs; stopTimer and ringAlarm check for null, so the countdown
     * still works without access.
     */
    Ringtone alarmRingtone;
    /**
     * Created during field initialization on the UI thread, so tickRunnable runs there and can
     * update views directly.
     */
    private final Handler handler = new Handler();
    boolean running=false;

    /**
     * Set by startTimer from the picker; zero until then.
     */
    long durationMillis = 0;

    long startTimeMillis = 0;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1578 is the request code openPolicySettings uses, so coming back from the settings
        // screen repeats the check; if access is still missing, the dialog appears again.
        if (requestCode == 1578) {
            checkPolicyAccess();
        }
    }


    private void showPolicyAccessDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        b.setTitle("Set \"Do Not Distub access\" ON");
        b.setMessage("Turn ON \"Do Not Distub access\" in the setting for this Calendar App");

        b.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openPolicySettings();
            }
        });

        // Cancel & Back closes the activity, because without access prepareRingtone is never
        // reached.
        b.setNegativeButton("Cancel & Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        b.create().show();
    }

    private void prepareRingtone() {

        // Force ringer mode
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // On API 23 and up, changing the ringer mode while Do Not Disturb is on needs policy
        // access. That is why this only runs after checkPolicyAccess finds access granted, or on
        // older devices.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // Alarm first
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        // Falls back from the alarm sound to the notification sound, then to the ringtone, when no
        // default is set.
        if (soundUri == null) {
            // fallback
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }

        alarmRingtone = RingtoneManager.getRingtone(
                getApplicationContext(),
                soundUri
        );
        alarmRingtone.stop();
    }

    private void setupViews() {

        TextView timeLabel = findViewById(R.id.pick_time_label_tv);
        timerDisplay = findViewById(R.id.tv_timer);
        startButton = findViewById(R.id.btn_start_timer);
        cancelButton = findViewById(R.id.btn_cancel_timer);

        startButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(Boolean.TRUE);
        // Starts at 00:15, a fifteen-minute countdown unless changed; in 24-hour view the hour
        // field serves as whole hours of duration.
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(15);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int currentHour, int currentMinute) {
                // The label is filled from a format string with the picked hours and minutes.
                timeLabel.setText(getString(R.string.timer_label, currentHour, currentMinute));
            }
        });

        // One direct call starts the self-reposting loop, which runs until onDestroy removes it.
        tickRunnable.run();
    }

    View.OnClickListener clickListener=(view)->{

        int id=view.getId();
        if(id==R.id.btn_start_timer)
            startTimer();
        else if(id==R.id.btn_cancel_timer)
            stopTimer();
    };

    private void openPolicySettings() {
        Intent i = new Intent(
                "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"
        );
        // The same request code that onActivityResult checks for.
        startActivityForResult(i, 1578);
    }

    private void stopTimer(){
        running=false;

        // The picker stays locked while counting, so the duration always matches what it shows;
        // cancel also silences an alarm that is already ringing.
        cancelButton.setEnabled(false);
        startButton.setEnabled(true);
        timePicker.setEnabled(true);

        if(alarmRingtone!=null){
            alarmRingtone.stop();
        }
    }
    private void startTimer(){
        hours=timePicker.getCurrentHour();
        minutes=timePicker.getCurrentMinute();
        seconds=0;
        tickInterval=1000;
        // Computed in long milliseconds: 0 h 15 min gives 900,000 ms. Picking 0:00 gives 0 ms,
        // which the next tick treats as finished, so the alarm rings at once.
        long hourMs   = hours * 60L * 60L * 1000L;
        long minuteMs = minutes * 60L * 1000L;

        durationMillis = hourMs + minuteMs;
        // Wall-clock start time; each tick recomputes from it rather than counting down, so late
        // ticks do not make the display drift.
        startTimeMillis = System.currentTimeMillis();

        running=true;

        timePicker.setEnabled(false);
        startButton.setEnabled(false);
        cancelButton.setEnabled(true);
    }

    private void ringAlarm(){
        // Posts playback to the UI thread; tickRunnable already runs there, so this only defers
        // playback to a later message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(alarmRingtone!=null) alarmRingtone.play();
            }
        });
    }


    // Updates the countdown display and rings when it reaches zero
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts at once with a 1 ms delay, so the loop goes on whether or not the timer is
            // running.
            handler.postDelayed(this, 1);

            if(running) {

                long nowMs = System.currentTimeMillis();
                long elapsedMs = nowMs - startTimeMillis;

                // Example: a 900,000 ms duration with 61,500 ms elapsed leaves 838,500 ms, that is
                // 838 s, shown as 00 : 13 : 58.
                long remainingMs = durationMillis - elapsedMs;

                long totalRemainingSec = remainingMs / 1000;

                int rh = (int)(totalRemainingSec / 3600);
                int rm = (int)((totalRemainingSec - rh * 3600) / 60);
                int rs = (int)(totalRemainingSec % 60);

                // Integer division drops the fraction, so this fires once fewer than 1,000 ms
                // remain. Negative remainders are caught here too: -1 s gives rs -1, which is
                // shown as 0. Clearing running makes this the only ring per start.
                if(rh <= 0 && rm <= 0 && rs <= 0){
                    rs = 0;
                    running = false;
                    ringAlarm();
                }

                String timeText = (rh<10? "0"+rh : String.valueOf(rh)) + " : " +
                        (rm<10? "0"+rm : String.valueOf(rm)) + " : " +
                        (rs<10? "0"+rs : String.valueOf(rs));

                timerDisplay.setText(timeText);
            }
        }
    };

    private void checkPolicyAccess() {

        // Below API 23 there is no policy access to check, and initAlarm prepares the ringtone
        // directly without calling this method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        NotificationManager nm =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        boolean granted = nm.isNotificationPolicyAccessGranted();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {

            showPolicyAccessDialog();
            return;
        }

        prepareRingtone();   // once permission OK
    }

    private void initAlarm() {

        // Called from onCreate after setupViews, so the tick loop is already going when the access
        // dialog may appear.
        try {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // OLD DEVICES
                prepareRingtone();
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPolicyAccess();
            }

        } catch (SecurityException e) {

            // Nothing - ringtone may fail, but timer still works
        }
    }

    @Override
    public void onBackPressed() {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("Cancel Timer");
            b.setMessage("Do you want to cancel Timer?");
            b.setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                // Clearing both keeps the tick loop from updating the display or ringing while the
                // ad is shown.
                durationMillis = 0;
                running = false;
                // Back never calls super; finishing is left to the callback given to
                // interstitialAdManager.start.
                interstitialAdManager.showAd(TimerActivity.this);
            });
            b.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.create().show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_timer2);
        applyWindowInsets();
        AppUtils.prepareActivity(this);
        setupViews();
        initAlarm();

        interstitialAdManager = new InterstitialAdManager();
        // Hands the ad manager finishActivity, the callback that back confirmation relies on to
        // close the screen.
        interstitialAdManager.start(this, this::finishActivity);
    }

    public void finishActivity(){ finish(); }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the self-reposting loop, however the screen was left.
        handler.removeCallbacks(tickRunnable);
    }

    protected void applyWindowInsets() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final View root = findViewById(R.id.root);
        // The same edge-to-edge padding as in the settings and stopwatch screens: the toolbar gets
        // the top system-bar inset, the root gets the bottom one, and CONSUMED stops further
        // handling.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            toolbar.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(),
                    v.getPaddingBottom());
            if (root != null) root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

    }

}
