package googleads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import app.ads.AdRequestFactory;

import ads.InterstitialAdProvider;

/**
 * Holds at most one loaded ad. isReady is true only from a successful load until a show callback
 * clears it.
 */
public class GoogleInterstitialAdProvider implements InterstitialAdProvider {
    private v4.a_2 interstitialAd;


    @Override
    public void load(Context context, String adUnitId, InterstitialLoadListener listener) {
        AdRequest adRequest = AdRequestFactory.createAdRequest(context);

        // A failed load also drops any ad loaded earlier, so isReady turns false. The listener may
        // be null in every callback.
        v4.a_2.b(context, adUnitId, adRequest, new v4.b_2() {
            @Override
            public void a(i4.h_2 loadAdError) {
                Log.i("GoogleInterstitialAd", loadAdError.c());
                interstitialAd = null;
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void b(Object ad) {
                handleLoaded((v4.a_2) ad);
            }

            public void handleLoaded(v4.a_2 ad) {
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
        // Calling show before a load succeeds reports failure at once.
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        // The callback is registered before the show call below so no event is missed. Two of its
        // handlers clear the ad, so each loaded ad is shown once.
        interstitialAd.c(new i4.g_2() {
            @Override
            public void c(i4.a_2 adError) {
                if (listener != null) {
                    listener.onFailed();
                }
                interstitialAd = null;
            }

            @Override
            public void e() {
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void b() {
                if (listener != null) {
                    listener.onDismissed();
                }
                interstitialAd = null;
            }
        });
        interstitialAd.e(activity);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
