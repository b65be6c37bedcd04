/*
 * Handles the remove-ads hint's buttons. Cancel and never-show clear the hint, and confirm opens
 * the upgrade screen through HintManager. Cancel and confirm each log a distinct analytics event.
 */
package hints

import android.view.View
import com.callalin.util.hint.HintClickListener
import app.helper.AnalyticsUtil

internal class RemoveAdHintListener : HintClickListener {
    override fun onCancel(view: View) {
        HintManager.showHint(null)
        AnalyticsUtil.logEvent("hint_ad_next_time", HintManager.appContext)
    }

    override fun onConfirm(view: View) {
        HintManager.upgradeFromHint()
        AnalyticsUtil.logEvent("hint_ad_view_price", HintManager.appContext)
    }

    override fun onNeverShow(view: View) {
        HintManager.showHint(null)
    }
}
