/*
 * Loads one Google native ad into a given container and renders it with a fixed layout. load
 * returns without any callback when the activity is gone; otherwise it builds a muted-video
 * AdLoader whose native result goes to onAdLoaded and whose failure reports an error on the
 * container's thread. onAdLoaded destroys the ad it held before, keeps the new one and posts
 * renderAd. renderAd inflates the layout, fills the assets through populateAdView, swaps the view
 * into the container and calls onLoaded. destroy releases the held ad.
 */
package googleads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.AdRequestFactory;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import ads.LayoutIds;
import ads.NativeAd2;
import ads.ViewIds;

import app.helper.AppUtils;

public class GoogleNativeAdProvider implements NativeAd2 {
    /**
     * The ad currently shown; on each load it is destroyed before being replaced, so only one SDK
     * ad is held at a time.
     */
    private NativeAd nativeAd;
    private String logTag = "GoogleNativeAd";

    private void renderAd(Activity activity, NativeAd nativeAd, ViewGroup adContainer, final NativeAdListener listener) {
        // Inflated with a null parent because addView below attaches it after the container is
        // emptied.
        final NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(LayoutIds.ad_native_google_function, null);
        populateAdView(nativeAd, adView);
        // Clearing first keeps the container to a single ad view across repeated loads.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        if (listener != null) {
            listener.onLoaded();

        }
    }

    private static void notifyError(NativeAdListener listener, Exception e) {
        if (listener != null) {
            listener.onError(e.getLocalizedMessage());
        }
    }

    private void onAdLoaded(final ViewGroup adContainer, final Activity activity, final NativeAdListener listener, NativeAd ad) {
        try {
            // Read into a local so the old ad can be destroyed before the field points at the new
            // one.
            NativeAd nativeAd = this.nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            this.nativeAd = ad;
            // Rendering is posted to the container so that view work runs on the thread that owns
            // the container, not in the SDK callback.
            adContainer.post(() -> renderAd(activity,ad,adContainer,listener));
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are posted the same way, so the listener hears success and failure on the
            // same thread.
            adContainer.post(() -> notifyError(listener,e));
        }
    }

    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

        // Every asset view is registered with the NativeAdView before setNativeAd below, so the
        // SDK knows which view holds which asset.
        adView.setMediaView(adView.findViewById(ViewIds.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(ViewIds.ad_headline));
        adView.setBodyView(adView.findViewById(ViewIds.ad_body));
        adView.setCallToActionView(adView.findViewById(ViewIds.ad_call_to_action));
        adView.setIconView(adView.findViewById(ViewIds.ad_app_icon));
        adView.setPriceView(adView.findViewById(ViewIds.ad_price));
        adView.setStarRatingView(adView.findViewById(ViewIds.ad_stars));
        adView.setStoreView(adView.findViewById(ViewIds.ad_store));
        adView.setAdvertiserView(adView.findViewById(ViewIds.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Headline and media are set unconditionally; each other asset may be null and is hidden
        // when missing.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            // A missing body uses INVISIBLE, which keeps its space in the layout, whereas the
            // other missing assets use GONE and collapse.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Register lifecycle callbacks only when the ad has video content.
        if (vc.hasVideoContent()) {
            // The callback only forwards the end event to the default implementation.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    @Override
    public void load(String adId, final Activity activity, final ViewGroup adContainer,
                     View adLayout, final NativeAdListener listener) {

        // With a null or dead activity the call returns silently, and the listener hears nothing.
        if (activity == null || !AppUtils.isActivityAlive(activity)) {
            return;
        }
        try {
            // Video inside the native ad starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            // Native results go to onAdLoaded, and load failures are reported through the
            // AdListener below.
            AdLoader adLoaderBuilder = new AdLoader.Builder(activity, adId)
                    .forNativeAd(ad -> onAdLoaded(adContainer, activity, listener, ad))
                    .withNativeAdOptions(nativeAdOptions)
                    .withAdListener(new AdListener() {
                        private static void notifyLoadFailed(NativeAdListener listener) {
                            if (listener != null) {
                                // Failure is reported as a fixed string, not the SDK's error text.
                                listener.onError("nAdFailedToLoad");
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {

                            super.onAdFailedToLoad(errorCode);
                            // Posted so the listener runs on the container's thread, like the
                            // success path.
                            adContainer.post(() -> notifyLoadFailed(listener));

                        }
                    }).build();
            AdView mAdView = new AdView(activity);
            mAdView.setAdUnitId(adId);
            AdRequest.Builder builder = new AdRequest.Builder();
            // Network requests for this ad time out after 3000 ms.
            builder.setHttpTimeoutMillis(3000);
            // Without consent, AdMob is asked for non-personalized ads.
            AdRequestFactory.addConsentExtras(activity, builder);
            mAdView.setAdListener(new AdListener() {
                private static void notifyClosed(NativeAdListener listener) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
                private static void notifyBannerError(NativeAdListener listener) {
                    if (listener != null) {
                        listener.onError("onAdFailedToLoad");
                    }
                }
                private static void notifyBannerLoaded(NativeAdListener listener) {
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    adContainer.post(() -> notifyClosed(listener));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adContainer.post(() -> notifyBannerError(listener));
                }


                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.post(() -> notifyBannerLoaded(listener));
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }


            });

            AdRequest adRequest2 = builder.build();
            // The request built from this builder, carrying the timeout and consent extras, is
            // what the native loader sends.
            adLoaderBuilder.loadAd(adRequest2);
        } catch (Exception e) {
            // Any exception while building or starting the load is only printed, and the listener
            // is not told.
            e.printStackTrace();

        }

    }

    @Override
    public void destroy() {
        // The field keeps its reference after the ad is destroyed.
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }

    }
}
