/*
 * Base activity holding a header of icon, title and subtitle views: setupViews looks them up,
 * makes an icon tap call AppUtils.openAppInfo with two string resources, and hides all three,
 * while onQuoteReady is an empty hook that subclasses may override.
 */
package obvevan.kalendar.calendar.quote;

import obvevan.kalendar.calendar.R;
import app.ui.styles.AppUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BaseQuoteActivity extends AppCompatActivity {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    protected void onQuoteReady() { }

    /**
     * Needs the layout set first, because a missing ID leaves iconView null and the listener call
     * throws.
     */
    protected void setupViews() {
        iconView = findViewById(R.id.quote_activity_iv_icon);
        titleView = findViewById(R.id.quote_activity_tv_apps);
        subtitleView = findViewById(R.id.quote_activity_tv_apps_info);

        iconView.setOnClickListener(v -> AppUtils.openAppInfo(
                this,
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.manage_calendar)
        ));

        setViewsVisibility(View.INVISIBLE);
    }

    protected void setViewsVisibility(int visibility) {
        iconView.setVisibility(visibility);
        titleView.setVisibility(visibility);
        subtitleView.setVisibility(visibility);
    }
}
