/*
 * Handles NavigationEvent values as a FlowCollector, so it can be passed directly to a flow's
 * collect and handle each event in turn. Depending on the event, it starts an activity, opens a
 * web page, moves the NavController to a settings route, or shows the premium page or the contact
 * dialog. Every branch except activity launches first logs a fixed analytics event name.
 */
package app.function.ui

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.navigation.NavController
import com.callalin.presentation.viewmodels.FunctionViewModel
import com.callalin.presentation.viewmodels.NavigationEvent
import com.callalin.util.PremiumHelper
import app.helper.AppUtils
import app.helper.ContactDialogHelper
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.Screen

/**
 * Event handler for function screen navigation and actions
 */
class FunctionEventHandler(
    private val context: Context,
    private val viewModel: FunctionViewModel,
    private val navController: NavController
) : FlowCollector<NavigationEvent> {

    override suspend fun emit(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.NavigateToActivity -> {
                // This is the only branch that reports to the view model, and it does so after
                // startActivity returns. It logs no analytics name of its own.
                val intent = Intent(context, event.activityClass)
                context.startActivity(intent)
                viewModel.trackNavigationEvent(event)
            }

            is NavigationEvent.OpenWebUrl -> {
                AnalyticsTracker.logEvent("function_view_tips")
                AppUtils.openWebPage(context, event.url)
            }

            is NavigationEvent.NavigateToPremium -> {
                AnalyticsTracker.logEvent("function_view_premium")
                // The premium page opens only when the context is an Activity. For any other
                // context, the event is logged and nothing else happens.
                if (context is Activity) {
                    PremiumHelper.goPremiumPage(context)
                }
            }

            NavigationEvent.NavigateToSettings -> {
                AnalyticsTracker.logEvent("function_settings")
                navController.navigate(Screen.SettingsDetail.route)
            }

            NavigationEvent.NavigateToFaceDownLockSettings -> {
                AnalyticsTracker.logEvent("function_face_down_lock")
                navController.navigate(Screen.FaceDownLockSettings.route)
            }

            NavigationEvent.GoToBreakInAlert -> {
                AnalyticsTracker.logEvent("Function_break_in_alert")
                navController.navigate(Screen.BreakInAlertSettings.route)
            }

            is NavigationEvent.NavigateToContactUs -> {
                AnalyticsTracker.logEvent("function_contact_us")
                // The safe cast passes null for a non-Activity context instead of throwing.
                ContactDialogHelper.showContactDialog(context as? Activity)
            }
        }
    }
}
