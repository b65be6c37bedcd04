package jobs

import android.app.Activity
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * D2 sign-in by mailed code, from the account row of the settings.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest : ComposeDriver() {

    @Test
    fun signInWithMailedCode() {
        val (_, login) = loginFromSettings()
        mailLogin("d2@example.com") { it }
        assertTrue(UserHelper.isLoggedIn(app))
        assertEquals("d2@example.com", UserHelper.getUserInfo(app)!!.account)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }
}
