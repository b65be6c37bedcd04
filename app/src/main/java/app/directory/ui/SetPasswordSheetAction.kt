/*
 * Builds the click handler for the set-password entry of an album sheet. Unlike the other sheet
 * actions, it takes no deferred callback. After logging and hiding the sheet, it either shows the
 * premium prompt or launches the lock setup screen through the caller's result launcher.
 */
package app.directory.ui

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.callalin.lock.dir.DirectoryLockSetActivity
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.util.PremiumHelper
import analytics.AnalyticsTracker
import app.helper.AnalyticsUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SetPasswordSheetAction(
    sheetState: SheetState,
    scope: CoroutineScope,
    activity: ComponentActivity,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    sheetVisible: MutableState<Boolean>,
    passwordVisible: MutableState<Boolean>,
    albumToEdit: MutableState<DirectoryInfo?>,
): () -> Unit {
    return {
        scope.launch {
            AnalyticsTracker.track("sub_album_set_password")
            sheetState.hide()
            sheetVisible.value = false
            // This is set before the premium check, so passwordVisible is true on both paths.
            passwordVisible.value = true
            // Without a valid premium state, the handler logs and shows the premium hint, then
            // returns without launching the lock screen.
            if (!PremiumHelper.isPremiumValid(activity)) {
                AnalyticsUtil.logEvent("prepage_from_dir_lock", activity)
                PremiumHelper.showPremiumHint(activity)
                return@launch
            }
            val lockIntent = Intent(context, DirectoryLockSetActivity::class.java).apply {
                // Both the id and the name come from albumToEdit, which must be non-null here.
                putExtra("lock_directory_id", albumToEdit.value!!.dirId)
                putExtra("lock_directory_name", albumToEdit.value!!.directoryName)
            }
            launcher.launch(lockIntent)
        }
    }
}
