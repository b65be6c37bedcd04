/*
 * handleEvent maps each SettingsUiEvent to a single action, using only what the caller passes in,
 * so the handler itself keeps no state. Dialog toggles, URL opening and toasts go through the
 * caller's lambdas or the plain Context. Actions that need an Activity are skipped when the
 * context is not one, except logout and deletion, which fall back to a toast.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.NavController
import app.helper.ActivityStack
import app.helper.AppRater
import app.helper.AppUtils
import app.helper.ContactDialogHelper
import app.resources.StringRes
import com.callalin.activities.login.LoginActivity
import com.callalin.activities.user.UserDeleteActivity
import com.callalin.presentation.viewmodels.SettingsUiEvent
import com.callalin.util.UserHelper
import ui.state.SettingsUiState

/**
 * Carries out the one-shot events of SettingsViewModel: dialogs of the screen, pages, share,
 * review, logout and account deletion. Screens the user returns from (login, delete account) are
 * started through [launcher], whose OK result closes settings.
 */
object SettingsIntentHandler {

    fun handleEvent(
        event: SettingsUiEvent,
        openUrl: (String) -> Unit,
        context: Context,
        showLanguageDialog: (Boolean) -> Unit,
        showThemeDialog: (Boolean) -> Unit,
        uiState: SettingsUiState,
        launcher: ActivityResultLauncher<Intent>,
        navController: NavController,
    ) {
        // A Context that is not an Activity yields null here; recreate, share and rate then
        // silently do nothing.
        val activity = context as? Activity
        when (event) {
            SettingsUiEvent.Recreate -> activity?.recreate()
            SettingsUiEvent.LanguagePicker -> showLanguageDialog(true)
            SettingsUiEvent.ThemePicker -> showThemeDialog(true)
            is SettingsUiEvent.OpenWebPage -> openUrl(event.url)
            is SettingsUiEvent.OpenSdkList -> openUrl(event.url)
            is SettingsUiEvent.ShareApp -> activity?.let { AppUtils.shareText(it, null, event.content) }
            SettingsUiEvent.RateUs -> activity?.let { AppRater.requestReview(it) }
            SettingsUiEvent.HelpFeedback -> ContactDialogHelper.showContactDialog(activity)
            // The version shown comes from uiState.versionName, formatted into the now_version
            // string.
            SettingsUiEvent.AboutVersion ->
                AppUtils.showToastMessage(context, context.getString(StringRes.now_version, uiState.versionName))

            SettingsUiEvent.LoginRegister -> {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("return_to_parent", true)
                launcher.launch(intent)
            }

            SettingsUiEvent.LogOut -> {
                // Both a logged-out state and a missing Activity lead to the same not-logged-in
                // toast, because the confirm dialog below needs an Activity.
                if (!uiState.isLoggedIn || activity == null) {
                    AppUtils.showToastMessage(context, context.getString(StringRes.you_are_not_loggined))
                    // This return leaves handleEvent entirely, not just the when branch.
                    return
                }
                AppUtils.showDialogWithMessage(
                    activity, context.getString(StringRes.hint), context.getString(StringRes.sure_logout)
                ) { _, _ ->
                    UserHelper.logout(activity)
                    // Logout runs only after the user confirms the dialog. The app's activities
                    // are finished first, and then LoginActivity is started from the finishing
                    // activity.
                    ActivityStack.finishAll()
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }

            SettingsUiEvent.DeleteAccount -> {
                if (!uiState.isLoggedIn || activity == null) {
                    AppUtils.showToastMessage(context, context.getString(StringRes.you_are_not_loggined))
                    return
                }
                // The delete screen opens only after the warning dialog is confirmed, and it is
                // launched through launcher so its result comes back to the caller.
                AppUtils.showDialogWithMessage(
                    activity, context.getString(StringRes.hint), context.getString(StringRes.delete_warning_info)
                ) { _, _ ->
                    launcher.launch(Intent(activity, UserDeleteActivity::class.java))
                }
            }
        }
    }
}
