/*
 * Builds AdMob ad requests and attaches the AdMob non-personalized-ads extra to the adapter
 * whenever the consent check says ads cannot yet be requested normally.
 */
package app.ads

import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

internal object AdRequestFactory {
    @JvmStatic
    fun createAdRequest(context: Context): AdRequest = addConsentExtras(context, AdRequest.Builder()).build()

    @JvmStatic
    fun addConsentExtras(context: Context, builder: AdRequest.Builder): AdRequest.Builder {
        // If the consent SDK throws, canRequestAds reports false, so the npa extra is added in
        // that case too.
        if (ConsentManager.isConsentRequired(context)) {
            val extras = Bundle().apply {
                putString("npa", "1")
            }
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder
    }
}
