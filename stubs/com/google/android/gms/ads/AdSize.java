// Stand-in for Google Mobile Ads, which no registry here serves: there is no ad server, so no ad
// ever loads and every load reports onAdFailedToLoad.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No dimensions here; the SDK's BANNER is 320x50.
     */
    public static final AdSize BANNER = new AdSize();
}
