/*
 * Caches one anchored adaptive banner AdView per ad unit id, with its load and attach state kept
 * in a Holder. loadBanner builds a view and starts loading it unless one is already loaded or
 * loading. showBanner moves that view into a container and then reports onLoaded, closes the
 * caller, or parks the listener in pendingListeners until the AdListener callbacks drain it. View
 * work runs on the main thread, and calls from other threads are posted to mainHandler.
 */
package app.ads

import ads.AdEventListener
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.ConcurrentHashMap

internal object BannerAdManager {
    private val adViewCache = ConcurrentHashMap<String, Holder>()
    val adViews: MutableMap<String, Holder> get() = adViewCache

    /**
     * Listeners waiting on an in-flight load, keyed by ad unit id; each list is removed whole and
     * called once when that load ends.
     */
    val pendingListeners = ConcurrentHashMap<String, MutableList<AdEventListener>>()

    val mainHandler = Handler(Looper.getMainLooper())

    fun loadBanner(context: Context, adUnitId: String) {
        val runner = Runnable {
            val existingHolder = adViews[adUnitId]
            // A new AdView is made only when none is cached or the last load failed, so repeated
            // calls never start a second load for a unit that is loaded or loading.
            if (existingHolder == null || (!existingHolder.isLoaded && !existingHolder.isLoading)) {
                val adView = AdView(context)
                adView.adUnitId = adUnitId

                val displayMetrics = context.resources.displayMetrics
                // Width in dp, truncated: 1080 px at density 2.75 gives 392.
                val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
                val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
                adView.setAdSize(adSize)

                // isLoading is true before the request goes out, so a showBanner call in the
                // meantime queues its listener.
                val holder = Holder(adView, isLoaded = false, isLoading = true, isAttached = false)
                adViews[adUnitId] = holder

                adView.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        holder.isLoaded = true
                        holder.isLoading = false
                        // A fresh load restarts the exposure count that showBanner increments.
                        holder.exposureCountSinceLoad = 0
                        holder.lastLoadTimeMs = System.currentTimeMillis()
                        pendingListeners.remove(adUnitId)?.forEach { it.onLoaded() }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        holder.isLoading = false
                        // Each waiting listener gets the error and then onClosed; the holder keeps
                        // isLoaded false, so the next loadBanner replaces it.
                        pendingListeners.remove(adUnitId)?.forEach {
                            it.onError(error.message)
                            it.onClosed()
                        }
                    }
                    override fun onAdOpened() {}
                    override fun onAdClicked() {}
                }

                // The request is built and sent on the main thread 300 ms after the holder is
                // stored.
                mainHandler.postDelayed({
                    val adRequest = AdRequestFactory.createAdRequest(context)
                    adView.loadAd(adRequest)
                }, 300)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) runner.run() else mainHandler.post(runner)
    }

    /** Banner Ad Holder class */
    data class Holder(
        val adView: AdView,
        @Volatile var isLoaded: Boolean = false,
        @Volatile var isLoading: Boolean = false,
        @Volatile var isAttached: Boolean = false,
        @Volatile var exposureCountSinceLoad: Int = 0,
        @Volatile var lastLoadTimeMs: Long = 0L
    )

    /**
     * 展示广告
     */
    fun showBanner(activity: Activity, container: ViewGroup, adUnitId: String, listener: AdEventListener) {
        val runner = Runnable {
            val holder = adViews[adUnitId]
            if (holder == null) {
                listener.onClosed()
                return@Runnable
            }
            val adView = holder.adView
            
            // 确保容器是干净的
            val currentParent = adView.parent
            // A view already in this container stays put; otherwise it leaves its old parent and
            // the container is emptied before the view is added.
            if (currentParent != container) {
                if (currentParent is ViewGroup) {
                    currentParent.removeView(adView)
                }
                if (container.childCount > 0 && container.getChildAt(0) != adView) {
                    container.removeAllViews()
                }
                // Force MATCH_PARENT width
                container.addView(adView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }

            // 标记为挂载
            holder.isAttached = true

            if (holder.isLoaded) {
                holder.exposureCountSinceLoad++
                listener.onLoaded()
            } else if (!holder.isLoading) {
                // The last load failed and no load is in flight, so the caller is closed at once.
                listener.onClosed()
            } else {
                // While loading, the listener waits for onAdLoaded or onAdFailedToLoad to call it.
                val list = pendingListeners.getOrPut(adUnitId) { mutableListOf() }
                list.add(listener)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) runner.run() else mainHandler.post(runner)
    }

    /**
     * 获取当前设备最佳宽度的高度
     */
    fun getAdaptiveHeight(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        // Uses the same width and size rule as loadBanner, so a container can be sized before the
        // banner arrives.
        return adSize.getHeightInPixels(context)
    }

    /**
     * 仅标记为未挂载，不销毁 AdView。
     */
    fun detachBanner(adUnitId: String) {
        val runner = Runnable {
            // An unknown id is ignored.
            adViews[adUnitId]?.let { it.isAttached = false }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) runner.run() else mainHandler.post(runner)
    }

}
