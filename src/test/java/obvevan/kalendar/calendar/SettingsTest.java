/*
 * Checks the settings screen. It offers the preference keys the month page reads, and its about,
 * store and pro entries open what they should. Leaving it restarts the launcher with the new
 * setting in force. open() and preference() reach the SettingsFragment hosted in R.id.settings.
 * Each click is checked through the dialog it shows or the intent it starts, taken from the
 * shadow's queue.
 */
package obvevan.kalendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingsActivity2 open() {
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        // Draining the looper lets the fragment transaction commit, so findFragmentById can find
        // the fragment.
        Screens.idle();
        return activity;
    }

    private static Preference preference(SettingsActivity2 activity, String key) {
        SettingsActivity2.SettingsFragment fragment = (SettingsActivity2.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        // Gives null for a key the screen does not declare, which the assertNotNull below reports
        // by key.
        return fragment.findPreference(key);
    }

    @Test
    public void offersTheSettingsTheAppReadsAndItsLinks() {
        SettingsActivity2 activity = open();
        // These are the keys MonthPageTest writes before it starts the launcher.
        for (String key : new String[]{"ui_style", "page_transition", "first_day_of_week", "show_lunar_dates",
                "show_special_names", "show_extra_header", "hide_labels"}) {
            assertNotNull(key, preference(activity, key));
        }

        preference(activity, "goto_about").performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // android.R.id.message is the body text of the alert dialog.
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        preference(activity, "goto_game_install").performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The game entry opens its store page through ACTION_VIEW.
        assertEquals("market://details?id=com.examplestudio.crossword_en", store.getDataString());

        preference(activity, "goto_buy_pro").performClick();
        assertEquals(BuyProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingRelaunchesTheAppWhichAppliesTheSettings() throws Exception {
        // Below, setValue stores "2" in shared preferences, where the relaunched launcher will
        // read it.
        SettingsActivity2 activity = open();
        ((ListPreference) preference(activity, "first_day_of_week")).setValue("2");

        // The toolbar's home item navigates up to the launcher.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNoteList.class.getName(), up.getComponent().getClassName());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNoteList.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing launcher instance instead of
        // stacking a second copy.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Starting the launcher from the relaunch intent shows a Monday-first grid, proving the
        // stored value took effect.
        MainActivityNoteList main = Robolectric.buildActivity(MainActivityNoteList.class, relaunch).setup().get();
        Screens.idle();
        assertEquals("Mon", ((String[]) Screens.cells(Screens.page(main), "topTexts"))[0]);
    }

    @Test
    public void buyProOpensTheStorePage() {
        BuyProActivity activity = Robolectric.buildActivity(BuyProActivity.class).setup().get();
        // The buy button opens the app's own store page.
        activity.findViewById(R.id.buy_pro_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=obvevan.kalendar.calendar", store.getDataString());
    }
}
