package jobs

import android.app.Activity
import android.widget.TextView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.util.UserHelper
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * D2 sign-in refused, from the account row of the settings: a wrong mailed code; Google sign-in
 * cancelled (Play services' sign-in screen returns no account). Apart from SignInJobsTest: after a
 * signed-in test in the same JVM, the sign-in request of the next one is never sent.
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

    @Test
    fun cancelledGoogleSignInLeavesTheUserSignedOut() {
        val (_, login) = loginFromSettings()
        tap(StringRes.onboarding_login_google)
        val signIn = shadowOf(login).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, signIn.intent.component!!.className)
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertFalse(UserHelper.isLoggedIn(app))
        assertFalse(login.isFinishing)
        compose.onNode(hasText(app.getString(StringRes.onboarding_login_google)) and hasClickAction()).assertIsEnabled()
    }
}
