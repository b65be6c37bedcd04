package jobs

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import android.app.Activity
import app.resources.StringRes
import com.callalin.activities.cloud.CloudSettingActivity
import com.callalin.activities.login.LoginActivity
import org.junit.Assert.assertEquals
import app.helper.ThemeHelper
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import org.junit.After
import org.robolectric.annotation.Config

/**
 * MediaDriver with taps and typing by text on every Compose window the program has open, on a
 * phone-sized screen (Robolectric's default screen is smaller than a phone, which leaves buttons
 * under other views). The program keeps the signed-in user, its premium and the night mode in
 * process-wide objects, which outlive the Application that Robolectric renews for each test; what
 * a test leaves there is undone after it (sign-out, no premium, theme following the system;
 * AppDriver clears the locks).
 */
@Config(qualifiers = "w411dp-h891dp")
abstract class ComposeDriver : MediaDriver() {

    @After
    fun resetProcessState() {
        UserHelper.logout(app)
        PremiumHelper.savePremiumInfo(app, null)
        ThemeHelper.saveThemeMode(-1)
    }

    /** Lets Compose, the main looper and background work run until nothing changes. */
    fun idle() {
        compose.waitForIdle()
        settle(8)
        compose.waitForIdle()
    }

    /** Taps the clickable node that shows [text] (the last one if several do), scrolling a list to it. */
    fun tap(text: String) {
        if (!shows(text)) {
            compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach {
                try {
                    compose.onAllNodes(hasScrollToNodeAction())[it].performScrollToNode(hasText(text))
                } catch (e: AssertionError) {
                    // not in this list
                }
            }
        }
        val nodes = compose.onAllNodes(hasText(text) and hasClickAction(), useUnmergedTree = false)
        val count = nodes.fetchSemanticsNodes().size
        val node = if (count > 0) nodes[count - 1] else compose.onAllNodesWithText(text)[0]
        try {
            node.performScrollTo()
        } catch (e: AssertionError) {
            // not inside a scrolling container
        }
        node.performClick()
        idle()
    }

    fun tap(res: Int) = tap(app.getString(res))

    /** Types into the [index]th text field on screen. */
    fun type(index: Int, text: String) {
        compose.onAllNodes(hasSetTextAction())[index].performTextInput(text)
        idle()
    }

    fun shows(text: String): Boolean =
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    fun shows(res: Int): Boolean = shows(app.getString(res))

    /** Home -> functions tab -> settings. */
    fun openSettings(): Activity {
        val home = openHome()
        tap(StringRes.common_function)
        tap(StringRes.settings)
        return home
    }

    /** Settings -> the account row: the login screen the settings open. */
    fun loginFromSettings(): Pair<Activity, Activity> {
        val home = openSettings()
        tap(StringRes.settings_login_register)
        val intent = nextStarted(home)!!
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        return home to launch(intent).also { idle() }
    }

    /** Album top bar -> the cloud action: the cloud sync settings the home screen opens. */
    fun openCloudSettings(home: Activity): Activity {
        topBarActions().filter { it.fetchSemanticsNode().boundsInRoot.width > 0f }[1].performClick()
        idle()
        return launch(nextStarted(home)!!).also { assertEquals(CloudSettingActivity::class.java, it.javaClass) }
    }

    /** The e-mail sign-in with the code the stand-in mailed (passed through [code]). */
    fun mailLogin(account: String, code: (String) -> String) {
        tap(StringRes.onboarding_login_email)
        type(0, account)
        tap(StringRes.regist_view_verification_code_button_text)
        type(1, code(Backend.start().mailedCodeForTest(account)!!))
        tap(StringRes.login_by_email)
    }
}
