/*
 * Contract for an ad loaded for a named place and shown in an activity, with separate listeners
 * for load outcome and for display events.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public interface InterstitialAd {

    interface InterstitialShowListener {
        void onShown();

        void onDismissed();

        void onClicked();

        void onFailed();
    }

    interface InterstitialLoadListener {
        void onLoaded();

        void onFailed();
    }


    boolean isReady();

    void show(Activity activity, InterstitialShowListener listener);

    void load(Context context, String place, InterstitialLoadListener listener);


}
