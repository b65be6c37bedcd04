package jobs

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import app.helper.PreferenceHelper
import app.resources.StringRes
import com.callalin.activities.lock.ManagePinLockActivity
import com.callalin.activities.lock.PinLockActivity
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.lock.app.AppLockManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C: the locks, set from the lock settings hub and met again when the launcher starts the app. */
@RunWith(RobolectricTestRunner::class)
class LockJobsTest : AppDriver() {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.start() }
    }

    @get:Rule val compose = createEmptyComposeRule()

    private fun s(res: Int) = app.getString(res)

    private fun tap(text: String) {
        compose.onAllNodesWithText(text).onLast().performClick()
        settle(4)
    }

    private fun keys(digits: String) = digits.forEach { tap(it.toString()) }

    private fun waitFor(text: String) = compose.waitUntil(5_000) {
        settle(1); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Home (a returning user, no lock yet) -> the functions tab -> "Setting lock". */
    private fun lockSettings(): Activity {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        val home = follow(launcherIntent())
        assertTrue(home is NewHomeActivity)
        tap(s(StringRes.common_function))
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[0].performClick()
        settle(2)
        tap(s(StringRes.setting_lock))
        return launch(nextStarted(home)!!)
    }

    /** The launcher again: the splash opens the lock screen for a result; returns (splash, lock). */
    private fun relaunch(): Pair<Activity, Activity> {
        val splash = launch(launcherIntent())
        return splash to launch(nextStarted(splash)!!)
    }

    /** The lock screen's result goes back to the splash, which opens home on RESULT_OK. */
    private fun unlockedToHome(splash: Activity, lock: Activity) {
        compose.waitUntil(5_000) { settle(1); lock.isFinishing }
        val shadow = shadowOf(lock)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        shadowOf(splash).receiveResult(lock.intent, shadow.resultCode, shadow.resultIntent)
        assertEquals(NewHomeActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun c2_pinSetThenUnlockFromLauncherWrongPinRefused() {
        val settings = lockSettings()
        tap(s(StringRes.pin_lock_title))
        val manage = launch(nextStarted(settings)!!)
        assertTrue(manage is ManagePinLockActivity)
        tap(s(StringRes.pin_lock_title))          // the switch row opens PIN setup
        keys("1357"); keys("1357")
        assertTrue(AppLockManager.isPinLockEnabled())

        val (splash, lock) = relaunch()
        assertTrue(lock is PinLockActivity)
        keys("2468")
        waitFor(s(StringRes.pin_error_incorrect))
        assertFalse(lock.isFinishing)
        compose.mainClock.advanceTimeBy(600)   // the refused entry clears
        keys("1357")
        unlockedToHome(splash, lock)
    }
}
