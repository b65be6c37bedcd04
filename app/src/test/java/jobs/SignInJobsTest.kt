/*
 * Drives the sign-in screen opened from the settings through the mailed-code flow. It checks both
 * the signed-in state kept by UserHelper and how the sign-in screen ends.
 */
package jobs

import android.app.Activity
import android.widget.TextView
import app.resources.ViewIds
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Sign-in by mailed code, from the account row of the settings; a wrong mailed code refused.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest : ComposeDriver() {

    @Test
    fun signInWithMailedCode() {
        val (_, login) = loginFromSettings()
        // The lambda maps the mailed code to the code typed; returning it unchanged types the
        // right code.
        mailLogin("d2@example.com") { it }
        assertTrue(UserHelper.isLoggedIn(app))
        assertEquals("d2@example.com", UserHelper.getUserInfo(app)!!.account)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun wrongMailedCodeIsRefused() {
        val (_, login) = loginFromSettings()
        // Typed code always differs from the mailed one: a mailed "000000" becomes "111111", and
        // any other code becomes "000000".
        mailLogin("d2w@example.com") { code -> if (code == "000000") "111111" else "000000" }
        assertFalse(UserHelper.isLoggedIn(app))
        assertFalse(login.isFinishing)
        // The refusal appears as a custom toast view, and its message is read from the TextView
        // with id tv_message.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ViewIds.tv_message)!!
        assertEquals("Wrong check code", toast.text.toString())
    }
}
