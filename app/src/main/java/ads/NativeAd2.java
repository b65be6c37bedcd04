/*
 * Contract for an ad loaded into a given view group for a named place, reporting through its
 * listener, with destroy as the teardown call.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface NativeAd2 {


    interface NativeAdListener {
        void onLoaded();

        void onClose();

        void onError(String msg);
    }


    void load(String place, Activity activity, ViewGroup viewGroup, View loading, NativeAdListener listener);


    void destroy();


}
