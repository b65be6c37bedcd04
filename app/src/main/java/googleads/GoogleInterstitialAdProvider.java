/*
 * Wraps the Google Mobile Ads interstitial so a caller loads one ad and then shows it once. load
 * stores the ad the SDK delivers in the single field, show attaches full-screen callbacks and
 * displays it, and isReady reports whether a stored ad exists. The field is cleared when loading
 * fails, when showing fails and when the ad is dismissed, so a shown ad needs a fresh load before
 * isReady is true again. Listeners may be null, and each notification checks for that first.
 */
package googleads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.AdRequestFactory;

import ads.InterstitialAd;

public class GoogleInterstitialAdProvider implements InterstitialAd {
    /**
     * Holds the last loaded ad, or null when none has loaded or the previous one was used up or
     * failed.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;


    @Override
    public void load(Context context, String adUnitId, InterstitialLoadListener listener) {
        AdRequest adRequest = AdRequestFactory.createAdRequest(context);

        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("GoogleInterstitialAd", loadAdError.getMessage());
                // Drops any earlier ad so isReady turns false after a failed reload.
                interstitialAd = null;
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                handleLoaded(ad);
            }

            public void handleLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                // The qualified this reaches the provider's field from inside the anonymous
                // callback.
                GoogleInterstitialAdProvider.this.interstitialAd = ad;
                Log.i("GoogleInterstitialAd", "onAdLoaded");

                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
    }

    @Override
    public void show(Activity activity, InterstitialShowListener listener) {
        // Without a loaded ad, the show listener gets onFailed at once and nothing is displayed.
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        // The callback is set before show so that the shown, dismissed and failed events reach the
        // listener.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (listener != null) {
                    listener.onFailed();
                }
                interstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onDismissed();
                }
                interstitialAd = null;
            }
        });
        interstitialAd.show(activity);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
