/*
 * Handles the auto-sync hint's buttons. Confirm passes (true, false) to
 * CloudStorageHelper.updateSyncSettings and then clears the hint. Cancel and never-show only clear
 * it, and nothing is logged.
 */
package hints

import android.view.View
import cloudstorage.CloudStorageHelper
import com.callalin.util.hint.HintClickListener

internal class AutoSyncHintListener : HintClickListener {
    override fun onCancel(view: View) {
        HintManager.showHint(null)
    }

    override fun onConfirm(view: View) {
        CloudStorageHelper.getInstance()
            .updateSyncSettings(HintManager.appContext, true, false)
        HintManager.showHint(null)
    }

    override fun onNeverShow(view: View) {
        HintManager.showHint(null)
    }
}
