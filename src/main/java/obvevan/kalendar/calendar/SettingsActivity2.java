/*
 * Hosts the app's preference screen in a fragment and relaunches the app when the user leaves by
 * back or by the toolbar's up arrow. onCreate draws edge to edge and pads the toolbar and root for
 * the system bars. It then adds SettingsFragment and stores itself in the static instance, which
 * the fragment's click listeners use as their Context. The fragment wires three preferences: one
 * opens a store page through AppUtils, one shows AboutDialog, and one starts BuyProActivity.
 */
package obvevan.kalendar.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.ui.styles.AboutDialog;
import app.ui.styles.AppUtils;

public class SettingsActivity2 extends AppCompatActivity {
    /**
     * Set at the end of onCreate and never cleared here; the fragment's listeners read it, so they
     * rely on this activity having been created first.
     */
    static SettingsActivity2 instance;
    private void restartApp(){
        // Uses the package's own launcher intent; FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // instance of that activity forward and finishes the activities above it in the task.
        Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(launchIntent);
    }

    protected void applyWindowInsets() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final View root = findViewById(R.id.root);

        // Because onCreate turns off decor fitting, content draws under the system bars. This
        // listener gives the toolbar top padding equal to the top system-bar inset and the root
        // bottom padding equal to the bottom one. It returns CONSUMED so no view below applies the
        // insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            toolbar.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(),
                    v.getPaddingBottom());
            if (root != null) root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

    }



    @Override
    public void onBackPressed() {
        // super finishes this screen first, then the launcher intent starts the app again.
        super.onBackPressed();
        restartApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.settings_activity2);
        applyWindowInsets();
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        instance = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate only relaunches the app; unlike back, it does not
        // finish this activity here.
        if (item.getItemId() == android.R.id.home) {
            restartApp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings_preference2, rootKey);

            // 🎮 Game install
            Preference gamePref = findPreference("goto_game_install");

            if (gamePref != null) {
                gamePref.setOnPreferenceClickListener(preference -> {

                    // The package name goes into both a market: URI and a web URL, and both are
                    // passed to AppUtils.openStorePage.
                    String appPackageName = "com.examplestudio.crossword_en";

                    AppUtils.openStorePage(SettingsActivity2.instance,
                            "market://details?id=" + appPackageName,
                            "https://play.google.com/store/apps/details?id=" + appPackageName);

                    // Returning false leaves the click not marked as handled by this listener.
                    return false;
                });
            }

            // ℹ️ About dialog
            Preference aboutPref = findPreference("goto_about");

            if (aboutPref != null) {
                aboutPref.setOnPreferenceClickListener(preference -> {

                    // The dismiss callback is empty, so closing the dialog triggers nothing else.
                    AboutDialog aboutDialog = new AboutDialog(SettingsActivity2.instance, (d)->{

                    });
                    aboutDialog.show();

                    return false;
                });
                // This lookup sits inside the aboutPref check, so the buy preference is wired only
                // when "goto_about" exists in the preference XML.
                Preference buyPro = findPreference("goto_buy_pro");

                if (buyPro != null) {
                    buyPro.setOnPreferenceClickListener(preference -> {

                        startActivity(new android.content.Intent(
                                SettingsActivity2.instance,
                                BuyProActivity.class
                        ));
                        return false;
                    });
                }
            }
        }
    }
}
