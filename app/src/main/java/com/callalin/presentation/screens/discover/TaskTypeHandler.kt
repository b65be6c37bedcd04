/*
 * Sends a watchtower task to the screen that completes it. handleTask asks chooseTarget for an
 * activity class. chooseTarget logs an analytics event for the task, then either returns an
 * activity to start through the supplied result launcher or navigates inside the app itself and
 * returns null, so handleTask stops early. The decoy-mode choice reads the UI state at the moment
 * of the call, so it follows whether any lock is on right then.
 */
package com.callalin.presentation.screens.discover

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import androidx.navigation.NavController
import ce.TaskId
import analytics.AnalyticsTracker
import com.callalin.activities.backup.BackupAndRestoreActivity
import com.callalin.activities.cloud.CloudSettingActivity
import com.callalin.activities.disguise.NewChangeIconActivity
import com.callalin.activities.lock.DecoyModeSettingsActivity
import com.callalin.activities.lock.LockSettingActivity
import com.callalin.activities.lock.ManageBiometricLockActivity
import app.navigation.Screen

class TaskTypeHandler(
    private val navController: NavController,
    private val state: State<WatchTowerUiState>,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {

    fun handleTask(taskType: TaskId) {
        // chooseTarget runs first, so the analytics event is logged for every task, including the
        // two navigation tasks, which then start no activity.
        val target: Class<*> = chooseTarget(taskType) ?: return
        // Activities are started through the result launcher, so their outcome goes back to the
        // launcher's result callback when they finish.
        launcher.launch(Intent(context, target))
    }

    // Returns null when the task is handled by in-app navigation instead of an activity.
    private fun chooseTarget(taskType: TaskId): Class<*>? {
        // This when is used as a value and has no else branch, so it must cover every TaskId. A
        // new task id will not compile until a branch is added here.
        return when (taskType) {
            TaskId.SET_PASSWORD -> {
                AnalyticsTracker.logEvent("watchtower_set_password")
                LockSettingActivity::class.java
            }

            TaskId.ENABLE_BIOMETRICS -> {
                AnalyticsTracker.logEvent("watchtower_enable_biometrics")
                ManageBiometricLockActivity::class.java
            }

            TaskId.ENABLE_DECOY_MODE -> {
                AnalyticsTracker.logEvent("watchtower_enable_decoy_mode")
                // When no lock is enabled, this task opens the lock setup screen instead of the
                // decoy settings.
                if (readBadgeUiState(state = state).isAnyLockEnabled) {
                    DecoyModeSettingsActivity::class.java
                } else {
                    LockSettingActivity::class.java
                }
            }

            TaskId.CHANGE_ICON -> {
                AnalyticsTracker.logEvent("watchtower_change_icon")
                NewChangeIconActivity::class.java
            }

            TaskId.LOCAL_BACKUP -> {
                AnalyticsTracker.logEvent("watchtower_local_backup")
                BackupAndRestoreActivity::class.java
            }

            TaskId.CLOUD_BACKUP -> {
                AnalyticsTracker.logEvent("watchtower_cloud_backup")
                CloudSettingActivity::class.java
            }

            TaskId.ENABLE_FACE_DOWN_LOCK -> {
                AnalyticsTracker.logEvent("watchtower_face_down_lock")
                // Face-down lock and break-in alert navigate to app routes directly and return
                // null, which makes handleTask skip the launcher.
                navController.navigate(Screen.FaceDownLockSettings.route)
                null
            }

            TaskId.SET_BREAK_IN_ALERT -> {
                AnalyticsTracker.logEvent("watchtower_set_breakin_alert")
                navController.navigate(Screen.BreakInAlertSettings.route)
                null
            }
        }
    }
}
