/*
 * Chooses at most one hint and hands it to the registered listeners, either as a HintDialog or as
 * null to clear it. checkHintsAsync runs the choice on a background thread. postHint then moves
 * delivery onto the handler's thread before notifyListeners calls each listener. The click
 * listeners call back through showHint(null) or upgradeFromHint, so every path shares the same
 * listener set and handler.
 */
package hints

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.text.TextUtils
import cloudstorage.CloudStorageHelper
import com.callalin.activities.premium.UpgradeActivity
import com.callalin.application.SneakerApplication
import com.callalin.lock.app.AppLockManager
import com.callalin.util.PremiumHelper
import com.callalin.util.hint.HintChangeListener
import com.callalin.util.hint.HintClickListener
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.LaunchCounter
import app.helper.PreferenceHelper
import app.resources.StringRes

object HintManager {
    val appContext: Context = SneakerApplication.instance
    /**
     * Null entries are allowed and skipped when notifying. A listener registered twice is stored
     * once, so it gets one call per post.
     */
    private val listeners: MutableSet<HintChangeListener?> = HashSet<HintChangeListener?>()
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that first
     * initializes HintManager.
     */
    private val handler = Handler()

    /**
     * Nothing is posted on the first launch, so listeners keep what they hold. After that, each
     * call posts exactly one value. The set-lock hint wins whenever no lock is enabled and
     * set_lock_never_show is false.
     */
    private fun checkHints() {
        val isLockEnabled = AppLockManager.isAnyLockEnabled()
        val neverShowSetLock = PreferenceHelper.getInstance().getBoolean("set_lock_never_show", false)
        if (!(LaunchCounter.isFirstLaunch())) {
            if (!isLockEnabled && !neverShowSetLock) {
                val hint = HintDialog().setContent(this.appContext.getString(StringRes.set_lock_lurk))
                    .setTitle(this.appContext.getString(StringRes.set_lock_title))
                    .setCancelText(this.appContext.getString(StringRes.i_will_not))
                    .setConfirmText(this.appContext.getString(StringRes.set_lock_confirm)).setClickListener(SetLockHintListener())
                AnalyticsUtil.logEvent("hint_set_lock", this.appContext)
                postHint(hint)
                return
            }
            // Each fallback returns true only after posting its own hint. If both decline, null is
            // posted so any stale hint is dropped.
            if (!showAutoSyncHint()) {
                if (!showTrialHint()) {
                    postHint(null)
                }
            }
        }
    }

    fun checkHintsAsync() {
        AsyncTask.execute {
            checkHints()
        }
    }

    /**
     * Listeners are always called on the handler's thread, whichever thread chose the hint.
     */
    private fun postHint(hint: HintDialog?) {
        handler.post {
            notifyListeners(hint)
        }
    }

    private fun notifyListeners(hint: HintDialog?) {
        for (listener in listeners) {
            if (listener != null) {
                listener.onHintChange(hint)
            }
        }
    }

    /**
     * Applies only when premium is valid, the user is super pro and auto sync is off. The event is
     * logged when the hint is built, before any listener shows it.
     */
    private fun showAutoSyncHint(): Boolean {
        val isPremium = PremiumHelper.isPremiumValid(this.appContext)
        val isSuperPro = PremiumHelper.isSuperPro(this.appContext)
        if (!isPremium || !isSuperPro) {
            return false
        }
        if (CloudStorageHelper.getInstance().isAutoSync(this.appContext)) {
            return false
        }
        val hint = HintDialog().setTitle(this.appContext.getString(StringRes.enable_auto_sync))
            .setContent(this.appContext.getString(StringRes.super_pro_syn_sync))
            .setCancelText(this.appContext.getString(StringRes.i_will_not))
            .setConfirmText(this.appContext.getString(StringRes.enable_sync))
            .setClickListener(AutoSyncHintListener())
        AnalyticsUtil.logEvent("hint_auto_sync", this.appContext)
        postHint(hint)
        return true
    }

    /**
     * Applies only to non-premium users past their tenth launch, and launchTimes % 5 rotates the
     * message. For example, 15 gives 0 (remove ads), 12 gives 2 (album lock) and 14 gives 4 (cloud
     * sync). Counts of 11 or 13 leave content empty, so false is returned with nothing posted.
     */
    private fun showTrialHint(): Boolean {
        val launchTimes: Int = LaunchCounter.getLaunchTimes()
        val isPremium = PremiumHelper.isPremiumValid(this.appContext)
        if (!isPremium && launchTimes > 10) {
            val type: Int = launchTimes % 5
            var content: String? = ""
            var btnContent: String? = ""
            var listener: HintClickListener? = null
            val cancelContent = this.appContext.getString(StringRes.i_will_not)
            var confirmContent = this.appContext.getString(StringRes.free_trial)
            // The confirm label is free_trial when isNoPremium holds, renew when the premium has
            // expired, and view_plans otherwise.
            confirmContent = if (PremiumHelper.isNoPremium(SneakerApplication.instance)) this.appContext.getString(
                StringRes.free_trial
            ) else if (PremiumHelper.isExpired(SneakerApplication.instance)) this.appContext.getString(
                StringRes.renew
            ) else this.appContext.getString(StringRes.view_plans)
            if (type == 0) {
                content = this.appContext.getString(StringRes.remove_annoying_ads_hint)
                btnContent = this.appContext.getString(StringRes.remove_annoying_ads)
                listener = RemoveAdHintListener()
                AnalyticsUtil.logEvent("hint_remove_ad", this.appContext)
            } else if (type == 2) {
                content = this.appContext.getString(StringRes.set_album_lock_hint)
                btnContent = this.appContext.getString(StringRes.set_album_lock)
                listener = AlbumLockHintListener()
                AnalyticsUtil.logEvent("hint_album_lock", this.appContext)
            } else if (type == 4) {
                content = this.appContext.getString(StringRes.set_cloud_sync_hint)
                btnContent = this.appContext.getString(StringRes.set_cloud_sync)
                listener = CloudSyncHintListener()
                AnalyticsUtil.logEvent("hint_cloud_sync", this.appContext)
            }
            if (!TextUtils.isEmpty(content)) {
                // The btnContent string becomes the dialog title, and all three variants share one
                // confirm label.
                val hint = HintDialog().setContent(content).setTitle(btnContent).setCancelText(cancelContent)
                    .setConfirmText(confirmContent).setClickListener(listener)
                postHint(hint)
                return true
            }
        }
        return false
    }

    fun addHintChangeListener(listener: HintChangeListener?) {
        listeners.add(listener)
    }

    fun removeHintChangeListener(listener: HintChangeListener?) {
        listeners.remove(listener)
    }

    /**
     * New files were added from this screen; the hint is chosen again, since the premium and
     * sync state it depends on may now call for another one.
     */
    fun onFilesAdded(activity: Activity) {
        if (AppUtils.isActivityAlive(activity)) {
            checkHintsAsync()
        }
    }

    fun showHint(hint: HintDialog?) {
        postHint(hint)
    }

    fun upgradeFromHint() {
        openUpgradeActivity()
    }

    /**
     * The screen starts from the application context, and then null is posted so the hint clears.
     */
    private fun openUpgradeActivity() {
        val context = this.appContext
        val intent = Intent(context, UpgradeActivity::class.java)
        intent.addFlags(268435456)
        context.startActivity(intent)
        postHint(null)
    }

    fun shouldShowLocalStorageHint(fromActivity: Activity): Boolean {
        if (!AppUtils.isActivityAlive(fromActivity)) {
            return false
        }

        // The value defaults to true, so the hint shows until false is stored. A dead activity
        // gets false.
        return PreferenceHelper.getInstance().getBoolean("local_storage_hint_3", true)
    }

    fun setLocalStorageHintShown(fromActivity: Activity, neverShow: Boolean): Boolean {
        if (!AppUtils.isActivityAlive(fromActivity)) {
            return false
        }

        // The stored value, the inverse of neverShow, is what shouldShowLocalStorageHint returns
        // next; nothing is written if the activity is gone.
        PreferenceHelper.getInstance().putBoolean2("local_storage_hint_3", !neverShow)
        // false is returned both when the activity is gone and when neverShow is false.
        return neverShow
    }
}
