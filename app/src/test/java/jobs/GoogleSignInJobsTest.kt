package jobs

import android.app.Activity
import android.content.Intent
import app.resources.StringRes
import com.callalin.util.UserHelper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Google sign-in from the account row of the settings: Play services' sign-in screen hands back
 * a Google account, which the backend signs in.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleSignInJobsTest : ComposeDriver() {

    @Test
    fun signInWithGoogle() {
        val (_, login) = loginFromSettings()
        tap(StringRes.onboarding_login_google)
        val signIn = shadowOf(login).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, signIn.intent.component!!.className)
        // The account the sign-in screen returns, in Play services' own stored form.
        val account = GoogleSignInAccount.zab("""{"id":"g-d2","tokenId":"token-d2","email":"d2g@example.com",
            "displayName":"D2 Google","expirationTime":"${Long.MAX_VALUE / 1000}","obfuscatedIdentifier":"g-d2","grantedScopes":["email"]}""")
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        idle()
        assertTrue(UserHelper.isLoggedIn(app))
        assertEquals("D2 Google", UserHelper.getUserInfo(app)!!.nickName)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(Backend.start().stateForTest().get("users").toString().let { "\"thirdPartyId\":\"g-d2\"" in it && "GOOGLE" in it })
    }
}
