/*
 * Handles the cloud-sync hint's buttons. Cancel and never-show clear the hint, and confirm opens
 * the upgrade screen through HintManager. Cancel and confirm each log their own analytics event.
 */
package hints

import android.view.View
import com.callalin.util.hint.HintClickListener
import app.helper.AnalyticsUtil

internal class CloudSyncHintListener : HintClickListener {
    override fun onCancel(view: View) {
        HintManager.showHint(null)
        AnalyticsUtil.logEvent("hint_cloud_sync_next_time", HintManager.appContext)
    }

    override fun onConfirm(view: View) {
        HintManager.upgradeFromHint()
        AnalyticsUtil.logEvent("hint_cloud_sync_view", HintManager.appContext)
    }

    override fun onNeverShow(view: View) {
        HintManager.showHint(null)
    }
}
