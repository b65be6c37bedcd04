/*
 * Handles the set-lock hint's buttons. Cancel and never-show both clear the hint and show the same
 * lock_dismiss_hint toast, and cancel also logs an event. Confirm opens LockSettingActivity.
 */
package hints

import android.content.Intent
import android.view.View
import com.callalin.activities.lock.LockSettingActivity
import com.callalin.util.hint.HintClickListener
import app.helper.AnalyticsUtil
import app.resources.StringRes
import app.helper.AppUtils

internal class SetLockHintListener : HintClickListener {
    override fun onCancel(view: View) {
        HintManager.showHint(null)
        AnalyticsUtil.logEvent("hint_set_lock_next_time", HintManager.appContext)
        AppUtils.showToastMessage(
            HintManager.appContext,
            HintManager.appContext.getString(StringRes.lock_dismiss_hint)
        )
    }

    /**
     * Unlike the other buttons, confirm posts nothing, so the hint stays until the next check
     * replaces it.
     */
    override fun onConfirm(view: View) {
        AnalyticsUtil.logEvent("hint_set_lock_go", HintManager.appContext)
        val context = HintManager.appContext
        val intent = Intent(context, LockSettingActivity::class.java)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun onNeverShow(view: View) {
        HintManager.showHint(null)
        AppUtils.showToastMessage(
            HintManager.appContext,
            HintManager.appContext.getString(StringRes.lock_dismiss_hint)
        )
    }
}
