/*
 * A single screen whose button opens the store listing for this app's own package name, trying the
 * market link first and falling back to the web page through AppUtils.openStorePage.
 */
package obvevan.kalendar.calendar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.styles.AppUtils;

/**
 * Tells of the Pro version and opens its store page.
 */
public class BuyProActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_pro);
        findViewById(R.id.buy_pro_button).setOnClickListener(v -> AppUtils.openStorePage(this,
                "market://details?id=" + getPackageName(),
                "https://play.google.com/store/apps/details?id=" + getPackageName()));
    }
}
