package jobs

import android.app.Activity
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * D2 sign-in by mailed code, from the account row of the settings.
 * A test that signs in runs in a Robolectric sandbox of its own (its otherwise unused
 * instrumented package gives it its own class loader): after one sign-in, the next Compose test of
 * the same sandbox does not get idle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["jobs.sandbox.signin"])
class SignInJobsTest : ComposeDriver() {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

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
