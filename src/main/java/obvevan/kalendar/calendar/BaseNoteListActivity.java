/*
 * Gives subclasses two helpers to call after setContentView. applyWindowInsets installs the
 * toolbar as the action bar and pads the toolbar and the root view for the system bars; setupAds
 * adds a banner to a container and loads it.
 */
package obvevan.kalendar.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base of the list screens: the toolbar with edge-to-edge insets and a banner ad.
 */
public class BaseNoteListActivity extends AppCompatActivity {

    protected void applyWindowInsets() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final View root = findViewById(R.id.root);
        // The layout must contain views with the ids toolbar and container; root may be absent,
        // which the null check allows.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            toolbar.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(),
                    v.getPaddingBottom());
            if (root != null) root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), insets.bottom);
            // Consuming the insets stops them from reaching the container's children, so only the
            // padding set here accounts for the bars.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Puts a banner for adUnitId into the container and loads it.
     */
    protected void setupAds(int containerId, String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        ((ViewGroup) findViewById(containerId)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
