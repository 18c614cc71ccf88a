/*
 * Loads one interstitial ad through the Google Mobile Ads SDK and shows it when the host activity
 * is being left. start initializes the SDK, requests an ad and stores the close listener. The load
 * callback keeps the ad and attaches the shared full-screen callback, which clears the ad and
 * notifies the listener once the ad is dismissed or fails to show. showAd either displays the
 * loaded ad or, when ads are off or none has loaded, finishes the activity at once.
 */
package obvevan.kalendar.calendar;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {
    public interface AdClosedListener
    {
        void onClosed();
    }

    private AdClosedListener closeListener;
    /**
     * Null until a load succeeds, and set back to null after a failed load, a dismissal or a
     * failed show, so each loaded ad can be shown at most once.
     */
    protected InterstitialAd interstitialAd = null;
    protected boolean adsEnabled = true;

    private void initAds(Context context)
    {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadAd(context);
    }

    public void start(Context context, AdClosedListener listener)
    {
        if(adsEnabled)
            initAds(context);

        // The listener is stored even when ads are disabled; it is read only inside the
        // full-screen callbacks, which run after showAd.
        closeListener = listener;
    }


    public void loadAd(Context context)
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource, and the request completes asynchronously,
        // so interstitialAd stays null until onAdLoaded runs.
        InterstitialAd.load(context, context.getString(R.string.interstitial_ad_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
    }

    /**
     * One instance serves every loaded ad; both the dismissed path and the failed-to-show path
     * hand control back to the caller through closeListener.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            interstitialAd = null;
            closeListener.onClosed();
        }
        @Override
        public void onAdShowedFullScreenContent() {}

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            interstitialAd = null;
            closeListener.onClosed();
        }
    };


    public void showAd(Activity context)
    {
        if(!adsEnabled) {
            context.finish();
            return;
        }

        // When an ad is shown the activity is not finished here; the caller is told through
        // closeListener once the ad closes.
        if(interstitialAd != null) {
            interstitialAd.show(context);
        } else {
            context.finish();
        }
    }

}
