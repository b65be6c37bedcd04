package jobs

import android.widget.TextView
import app.resources.ViewIds
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * D2 sign-in refused, from the account row of the settings: a wrong mailed code. Apart from
 * SignInJobsTest: after a signed-in test in the same JVM, the sign-in request of the next one is
 * never sent.
 */
@RunWith(RobolectricTestRunner::class)
class SignInRefusedJobsTest : ComposeDriver() {

    @Test
    fun wrongMailedCodeIsRefused() {
        val (_, login) = loginFromSettings()
        mailLogin("d2w@example.com") { code -> if (code == "000000") "111111" else "000000" }
        assertFalse(UserHelper.isLoggedIn(app))
        assertFalse(login.isFinishing)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ViewIds.tv_message)!!
        assertEquals("Wrong check code", toast.text.toString())
    }
}
