/*
 * Preloads and shows interstitial ads per ad unit id, keeping one provider instance per id and a
 * set of ids with a load in flight. preloadAd runs its checks in an IO coroutine and asks for
 * consent first if the user was never prompted. Only after that does it load on the main thread,
 * and the load listener clears the id from the loading set. showAd hands off to the same cached
 * instance.
 */
package app.ads

import ads.InterstitialAd
import ads.Loadable
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import googleads.GoogleInterstitialAdProvider
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 插屏广告管理器 (Interstitial Ad Manager)
 *
 */
internal object InterstitialAdManager {
    // 缓存的广告限制
    var restrictions: Loadable? = null
    // 存储已预加载的广告实例 Map<UnitId, Ad>
    private val adsByUnitId = ConcurrentHashMap<String, InterstitialAd>()

    // 正在加载的 UnitId 集合
    val loadingUnits: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    private val scope = CoroutineScope(Dispatchers.IO)

    // 获取或创建广告实例
    private fun getOrCreateAd(adUnitId: String): InterstitialAd {
        return adsByUnitId.getOrPut(adUnitId) { GoogleInterstitialAdProvider() }
    }

    // 辅助方法：获取指定 AdUnitId 的 SharedPreferences
    private fun getPrefs(context: Context, adUnitId: String): SharedPreferences {
        return context.getSharedPreferences(
            "InterstitialAdPrefs_$adUnitId",
            Context.MODE_PRIVATE
        )
    }

    /**
     * 检查是否已预加载
     */
    fun isReady(adUnitId: String): Boolean {
        val ad = adsByUnitId[adUnitId]
        return ad?.isReady() == true
    }

    /**
     * Stores the load time under the id plus _time and resets the count stored under the bare id
     * to 0, in a preferences file for that unit.
     */
    suspend fun recordLoad(context: Context, adUnitId: String) {
        // 记录加载时间、重置展示次数
        withContext(Dispatchers.IO) {
            getPrefs(context, adUnitId).edit()
                .putLong("${adUnitId}_time", System.currentTimeMillis())
                .putInt(adUnitId, 0)
                .apply()
        }
    }

    /**
     * 加载插屏广告
     */
    fun preloadAd(context: Context, adUnitId: String) {
        scope.launch {
            // Loading is skipped when restrictions reports isAvailable as true; a null
            // restrictions does not block it.
            if (restrictions?.isAvailable() == true) return@launch

            if (isReady(adUnitId) || loadingUnits.contains(adUnitId)) return@launch

            // 检查 Consent 是否已提示过
            if (!ConsentManager.hasPrompted(context)) {
                // Consent can only be requested from an Activity; with any other context the call
                // just returns without loading, so a later preloadAd has to try again.
                if (context is Activity) {
                    withContext(Dispatchers.Main) {
                        ConsentManager.requestConsent(context) { }
                    }
                }
                return@launch
            }

            // add returns false if another coroutine claimed this id since the check above, so
            // only one load starts per id.
            if (!loadingUnits.add(adUnitId)) return@launch

            val ad = getOrCreateAd(adUnitId)
            
            withContext(Dispatchers.Main) {
                ad.load(
                    context.applicationContext,
                    adUnitId,
                    object : InterstitialAd.InterstitialLoadListener {
                        override fun onLoaded() {
                            loadingUnits.remove(adUnitId)
                        }

                        override fun onFailed() {
                            loadingUnits.remove(adUnitId)
                        }
                    }
                )
            }
        }
    }

    fun showAd(
        activity: Activity, 
        adUnitId: String, 
        listener: InterstitialAd.InterstitialShowListener
    ) {
        // Creates an empty instance if the id was never preloaded, and show is still called on it.
        val ad = getOrCreateAd(adUnitId)
        ad.show(activity, listener)
    }

    /**
     * 判断广告是否正在等待 Consent
     */
    fun isConsentPending(context: Context): Boolean {
        return !ConsentManager.hasPrompted(context)
    }
}
