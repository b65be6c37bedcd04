/*
 * Deletes a signed-in account through the UI. The test signs in by mailed code, confirms the
 * delete item of settings, and submits the code the Backend recorded on the delete screen. It then
 * checks that the session ended, that login opened, and that the address left the Backend's users.
 */
package jobs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.resources.StringRes
import app.resources.ViewIds
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.login.LoginActivity
import com.callalin.activities.user.UserDeleteActivity
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Account deletion, from the settings of a signed-in user, with the code the stand-in mailed.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDeletionJobsTest : ComposeDriver() {

    @Test
    fun deleteAccountWithMailedCode() {
        // Only home is needed, as the activity whose started intents lead to the delete screen.
        val (home, _) = loginFromSettings()
        mailLogin("d4@example.com") { it }
        tap(StringRes.settings_delete_account)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        idle()
        val delete = launch(nextStarted(home)!!)
        assertTrue(delete is UserDeleteActivity)
        // The code is read back from the Backend, so each run submits the code actually sent for
        // that address.
        val code = Backend.start().mailedCodeForTest("d4@example.com")!!
        delete.findViewById<EditText>(ViewIds.etCode)!!.setText(code)
        // The submit button is found by type in the flattened tree that views() builds.
        views(delete.window.decorView).first { it is CircularProgressButton }.performClick()
        settle()
        assertFalse(UserHelper.isLoggedIn(app))
        assertEquals(LoginActivity::class.java.name, nextStarted(delete)!!.component!!.className)
        assertFalse("d4@example.com" in Backend.start().stateForTest().get("users").toString())
    }

    /**
     * Flattens a view and all its descendants depth-first, root first; a view that is no ViewGroup
     * gives just itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
