/*
 * Drives the sign-in screen through a login by mailed code. The test types an account and taps
 * next, then reads the code the backend recorded for that account. It types that code into the
 * code input and checks that the user is stored as logged in and that the screen finishes with
 * RESULT_OK.
 */
package jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import app.resources.ViewIds
import com.callalin.activities.login.SignInAndRegisterActivity
import com.callalin.util.UserHelper
import com.dalimao.corelibrary.VerificationCodeInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * G: the first version's sign-in (SignInAndRegisterActivity with its account and code fragments),
 * started as its old callers start it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OldLoginTest : AppDriver() {
    @Test
    fun signsInWithMailedCode() {
        val account = "old-login@example.com"
        val login = launch(Intent(app, SignInAndRegisterActivity::class.java))
        login.findViewById<AutoCompleteTextView>(ViewIds.et_account)!!.setText(account)
        login.findViewById<View>(ViewIds.tv_next)!!.performClick()
        // The code request started by the click must be handled before mailedCodeForTest is read,
        // or the lookup's !! fails.
        settle()
        val code = Backend.start().mailedCodeForTest(account)!!
        // Only the first child EditText is given the whole code string.
        val input = login.findViewById<VerificationCodeInput>(ViewIds.verificationCodeInput)
        (input!!.getChildAt(0) as EditText).setText(code)
        // Settling again lets the code check and the saving of the user finish before the asserts
        // read them.
        settle()
        assertTrue(UserHelper.isLoggedIn(app))
        assertEquals(account, UserHelper.getUserInfo(app)!!.account)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }
}
