/*
 * Handles the album-lock hint's buttons. Cancel and never-show clear the hint through HintManager,
 * and confirm opens the upgrade screen. Cancel and confirm also log analytics events.
 */
package hints

import android.view.View
import com.callalin.util.hint.HintClickListener
import app.helper.AnalyticsUtil

internal class AlbumLockHintListener : HintClickListener {
    override fun onCancel(view: View) {
        HintManager.showHint(null)
        AnalyticsUtil.logEvent(
            "hint_ad_album_lock_next_time",
            HintManager.appContext
        )
    }

    override fun onConfirm(view: View) {
        HintManager.upgradeFromHint()
        AnalyticsUtil.logEvent("hint_ad_album_lock_view", HintManager.appContext)
    }

    override fun onNeverShow(view: View) {
        HintManager.showHint(null)
    }
}
