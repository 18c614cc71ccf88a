// Stand-in for Google Mobile Ads, which no registry here serves: there is no ad server, so no ad
// ever loads and every load reports onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
