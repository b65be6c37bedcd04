/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
 * Central does not serve at a version with this API. Only the members the app calls; no ad is ever
 * served: every load reports "no fill", so the app's own failure paths run.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
