// Stand-in for Google Mobile Ads, which no registry here serves: there is no ad server, so no ad
// ever loads and every load reports onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner: loadAd finds no ad, so the view stays empty.
 */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {}

    /**
     * Fetches nothing, unlike the SDK, which requests a banner.
     */
    public void loadAd(AdRequest request) {}
}
