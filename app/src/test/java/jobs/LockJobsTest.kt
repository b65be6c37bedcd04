/*
 * Drives the app's lock features end to end under Robolectric. Most tests reach the lock settings
 * hub from home's functions tab and turn a lock on through its manage screen. They then start the
 * app from the launcher again and check that the splash opens the matching lock screen, which
 * refuses a wrong entry and, on the right one, finishes with RESULT_OK so the splash starts home.
 * The helpers share the Compose rule and the driver's settle, launch and nextStarted steps: tap
 * and keys click Compose text, draw feeds touch events to a pattern view, and returnResult and
 * unlockedToHome pass a finished screen's result back by hand through receiveResult. Further tests
 * cover break-in photos, the decoy PIN, face-down closing, the watchtower checklist, PIN reset by
 * a mailed code and fingerprint unlock.
 */
package jobs

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.preference.Preference
import android.widget.ListView
import android.widget.TextView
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
import com.callalin.activities.lock.AppFingerprintLockActivity
import com.callalin.activities.lock.AppPatternLockActivity
import com.callalin.activities.lock.CalculatorLockActivity
import com.callalin.activities.lock.DecoyModeSettingsActivity
import com.callalin.activities.lock.LockSettingActivity
import com.callalin.activities.lock.ManageBiometricLockActivity
import com.callalin.entity.response.UserInfo
import com.callalin.presentation.screens.passwordreset.PasswordResetActivity
import com.callalin.util.UserHelper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import com.callalin.activities.premium.UpgradeActivity
import com.callalin.domain.repository.breakin.BreakInRepository
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.Robolectric
import com.callalin.services.FaceDownDetectionService
import java.io.File
import com.callalin.activities.lock.ManageCalculatorLockActivity
import com.callalin.activities.lock.ManagePatternLockActivity
import com.callalin.activities.lock.ManagePinLockActivity
import com.callalin.activities.lock.PinLockActivity
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.lock.GetBackPatternActivity
import com.callalin.lock.app.ManagerPatternActivity
import com.callalin.lock.app.PatternPreferenceFragment
import com.callalin.lock.app.PatternPreferencesActivity
import app.resources.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The locks, set from the lock settings hub and met again when the launcher starts the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class LockJobsTest : AppDriver() {
    /**
     * An empty compose rule launches no activity itself; it finds Compose content in whichever
     * activities the driver launches, so one test can move across several screens.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** A test may sign in (password reset): the signed-in user outlives a test's Application. */
    @After fun signOut() {
        UserHelper.logout(app)
    }

    /**
     * Resolved against the current test's Application, so the text matched is the text the screens
     * show in this run.
     */
    private fun s(res: Int) = app.getString(res)

    private fun tap(text: String) {
        // onLast takes the last matching node in the semantics tree, so a label that appears twice
        // is tapped on its later copy; the settle rounds after it give the work the tap set off
        // time to run before the next step.
        compose.onAllNodesWithText(text).onLast().performClick()
        settle(4)
    }

    /** Taps keys by their labels (the home screen behind shows counts, so tests leave out "0"). */
    private fun keys(digits: String) = digits.forEach { tap(it.toString()) }

    /**
     * Polls for up to 5 seconds and settles once before each look, so pending work can bring the
     * text in; waitUntil throws a timeout if the text never shows.
     */
    private fun waitFor(text: String) = compose.waitUntil(5_000) {
        settle(1); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Draws a pattern through the cells (0..8, row by row) of a 3x3 pattern view with one finger. */
    private fun draw(view: View, vararg cells: Int) {
        // A cell's size is the content area inside the padding split in three: with a width of 330
        // and padding of 15 on each side, w = 100, so cell 5 (row 1, column 2) is touched at x =
        // 15 + 2 * 100 + 50 = 265.
        val w = (view.width - view.paddingLeft - view.paddingRight) / 3f
        val h = (view.height - view.paddingTop - view.paddingBottom) / 3f
        // Every event shares this down time, so the view takes them as one stroke.
        val t = SystemClock.uptimeMillis()
        // Each event lands on the centre of its cell: column cell % 3 and row cell / 3.
        fun event(action: Int, cell: Int) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action,
            view.paddingLeft + (cell % 3) * w + w / 2, view.paddingTop + (cell / 3) * h + h / 2, 0)
        // The gesture is DOWN on the first cell, a MOVE through every cell (the first included),
        // then UP on the last; draw(grid, 0, 1, 2, 5, 8) runs along the top row and then down the
        // right column.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cells.first()))
        cells.forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, cells.last()))
        settle(2)
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private fun returnResult(caller: Activity, intent: Intent, callee: Activity) {
        // Waits for the callee to finish, so its result code and data are final before they are
        // read.
        compose.waitUntil(5_000) { settle(1); callee.isFinishing }
        // The callee's result goes to the caller's onActivityResult under the request intent the
        // caller started it with; without this step the caller never sees the result.
        shadowOf(caller).receiveResult(intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
        settle()
    }

    /** Home (a returning user, no lock yet) -> the functions tab; returns home. */
    private fun functions(): Activity {
        // A launch count of 1 marks a returning user, so with no lock on, the launcher path ends
        // on NewHomeActivity, which the next line asserts.
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        val home = follow(launcherIntent())
        assertTrue(home is NewHomeActivity)
        tap(s(StringRes.common_function))
        // The first node with the Button role in tree order is clicked; the step depends on that
        // order.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[0].performClick()
        settle(2)
        return home
    }

    /** The functions tab -> "Setting lock": the lock settings hub. */
    private fun lockSettings(): Activity {
        val home = functions()
        tap(s(StringRes.setting_lock))
        // The hub is launched from the intent home recorded, because a start is only recorded and
        // nothing runs it.
        return launch(nextStarted(home)!!)
    }

    /** The launcher again: the splash opens the lock screen for a result; returns (splash, lock). */
    private fun relaunch(): Pair<Activity, Activity> {
        // The splash is created fresh from the launcher intent; with a lock on, the next intent it
        // starts is the lock screen, which is launched as the second item of the pair.
        val splash = launch(launcherIntent())
        return splash to launch(nextStarted(splash)!!)
    }

    /** The lock screen's result goes back to the splash, which opens home on RESULT_OK. */
    private fun unlockedToHome(splash: Activity, lock: Activity) {
        // A refused or cancelled unlock fails at the RESULT_OK check; otherwise the result reaches
        // the splash, which must then start NewHomeActivity.
        compose.waitUntil(5_000) { settle(1); lock.isFinishing }
        val shadow = shadowOf(lock)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        shadowOf(splash).receiveResult(lock.intent, shadow.resultCode, shadow.resultIntent)
        assertEquals(NewHomeActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun pinSetThenUnlockFromLauncherWrongPinRefused() {
        val settings = lockSettings()
        // The first tap on the PIN row is made on the hub; the second (below) is made on the
        // manage screen the hub opened.
        tap(s(StringRes.pin_lock_title))
        val manage = launch(nextStarted(settings)!!)
        assertTrue(manage is ManagePinLockActivity)
        tap(s(StringRes.pin_lock_title))          // the switch row opens PIN setup
        // The PIN is entered once and then once more to confirm it; the lock is on only when the
        // two entries match, which the next line checks.
        keys("1357"); keys("1357")
        assertTrue(AppLockManager.isPinLockEnabled())

        val (splash, lock) = relaunch()
        assertTrue(lock is PinLockActivity)
        // A different PIN: the error text must show, and the lock screen must stay open.
        keys("2468")
        waitFor(s(StringRes.pin_error_incorrect))
        assertFalse(lock.isFinishing)
        settle(12)   // the refused entry clears
        keys("1357")
        unlockedToHome(splash, lock)
    }

    @Test
    fun patternSetThenUnlockFromLauncherWrongPatternRefused() {
        val settings = lockSettings()
        tap(s(StringRes.pattern_lock_title))
        val manage = launch(nextStarted(settings)!!)
        assertTrue(manage is ManagePatternLockActivity)
        tap(s(StringRes.pattern_turn_on))
        // The setter's intent is kept, because returnResult needs it to route the setter's result
        // back to the manage screen.
        val setIntent = nextStarted(manage)!!
        val setter = launch(setIntent)
        assertTrue(setter is ManagerPatternActivity)
        val grid = setter.findViewById<View>(ViewIds.pl_pattern)!!
        // The same five cells are drawn twice, once to set the pattern and once to confirm it.
        draw(grid, 0, 1, 2, 5, 8)
        draw(grid, 0, 1, 2, 5, 8)
        returnResult(manage, setIntent, setter)
        assertTrue(AppLockManager.isPatternLockEnabled())
        waitFor(s(StringRes.pattern_turn_off))       // the manage screen read the setter's result

        val (splash, lock) = relaunch()
        assertTrue(lock is AppPatternLockActivity)
        val lockGrid = lock.findViewById<View>(ViewIds.pl_pattern)!!
        // Four cells that differ from the saved pattern; the lock shows its wrong-passcode text
        // and stays open.
        draw(lockGrid, 0, 3, 6, 7)
        assertTrue(texts(lock).contains(s(StringRes.pattern_wrong_passcode)))
        assertFalse(lock.isFinishing)
        // Lets the refused pattern clear before the right pattern is drawn on the same grid.
        settle(6)
        draw(lockGrid, 0, 1, 2, 5, 8)
        unlockedToHome(splash, lock)

        // In its tutor mode the lock opens pattern recovery on a long press of "forgot".
        val tutor = launch(Intent(app, AppPatternLockActivity::class.java).putExtra("is_show_pattern_tutor", true))
        tutor.findViewById<View>(ViewIds.tv_forget_pwd)!!.performLongClick()
        // Recovery is started for a result, so it is read from nextStartedActivityForResult rather
        // than from the plain started list.
        assertTrue(launch(shadowOf(tutor).nextStartedActivityForResult.intent) is GetBackPatternActivity)
        // The pattern preferences: "change pattern" opens the setter in its change mode.
        val prefs = launch(Intent(app, PatternPreferencesActivity::class.java))
        val list = prefs.findViewById<ListView>(android.R.id.list)!!
        // single() needs exactly one list row whose Preference has the key change_pattern; no
        // match or several matches fail the test.
        val change = (0 until list.adapter.count).single { (list.adapter.getItem(it) as? Preference)?.key == "change_pattern" }
        // Passes the row's view, position and id, as a real tap on the list would, so the
        // preference's click handling runs.
        list.performItemClick(list.adapter.getView(change, null, list), change, list.adapter.getItemId(change))
        val changer = nextStarted(prefs)!!
        assertEquals(ManagerPatternActivity::class.java.name, changer.component!!.className)
        // A default of -1 makes a missing extra fail; 2 is the mode value this path is expected to
        // send.
        assertEquals(2, changer.getIntExtra(PatternPreferenceFragment.MODE_KEY, -1))
    }

    @Test
    fun calculatorSetThenUnlockFromLauncherWrongCodeRefused() {
        val settings = lockSettings()
        tap(s(StringRes.calculator_lock))
        val manage = launch(nextStarted(settings)!!)
        assertTrue(manage is ManageCalculatorLockActivity)
        tap(s(StringRes.enable_calculator_lock))
        // The setter is opened for a result from the manage screen; its intent is kept for
        // returnResult.
        val setIntent = nextStarted(manage)!!
        val setter = launch(setIntent)
        keys("2589"); compose.mainClock.advanceTimeBy(1_000)   // the keypad takes the code after 800 ms
        keys("2589"); compose.mainClock.advanceTimeBy(1_000)   // the keypad takes the code after 800 ms
        // Two matching codes lead to the success text; the skip button then closes the setup.
        waitFor(s(StringRes.password_set_successfully))
        tap(s(StringRes.setup_success_button_skip))
        returnResult(manage, setIntent, setter)
        assertTrue(AppLockManager.isPasscodeLockEnabled())

        val (splash, lock) = relaunch()
        assertTrue(lock is CalculatorLockActivity)
        // The code is typed on the calculator keys and submitted with the % key; 1111 is not the
        // saved code, so the lock stays open.
        keys("1111"); tap("%")
        assertFalse(lock.isFinishing)
        compose.mainClock.advanceTimeBy(1_600)      // the refused code clears
        keys("2589"); tap("%")
        unlockedToHome(splash, lock)
    }

    @Test
    fun breakInAlertNeedsPremiumAndAWrongPinIsRecordedWithAFrontPhoto() {
        val home = functions()
        tap(s(StringRes.break_in_alert_title))
        tap(s(StringRes.enable_break_in_alert))       // an unpaid user is sent to the upgrade page
        assertEquals(UpgradeActivity::class.java.name, nextStarted(home)!!.component!!.className)
        // Koin's global container hands back the same repository the app writes to; before the
        // alert is on, it holds no attempts.
        val attempts = GlobalContext.get().get<BreakInRepository>()
        assertTrue(runBlocking { attempts.getAllAttempts() }.isEmpty())

        // Alerts on (as a premium user left them), a PIN, a front camera and its permission.
        PreferenceHelper.getInstance().putBoolean2("pref_break_in_alert_enabled", true)
        // Camera id 0 is registered as front-facing, so the lock screen has a front camera to take
        // the photo with.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        AppLockManager.setPin("1357")
        val (_, lock) = relaunch()
        keys("2468")
        // The attempt is stored in the background, so the repository is polled, with one settle
        // round each time, until a record appears.
        compose.waitUntil(5_000) { settle(1); runBlocking { attempts.getAllAttempts() }.isNotEmpty() }
        // single() means one wrong PIN records exactly one attempt.
        val attempt = runBlocking { attempts.getAllAttempts() }.single()
        assertFalse(attempt.success)
        // imagePath must be set and must point at a file that exists on disk.
        assertTrue(File(attempt.imagePath!!).exists())
        assertFalse(lock.isFinishing)
    }

    @Test
    fun decoyModeNeedsPremiumAndADecoyPinOpensTheDecoyVault() {
        val home = functions()
        tap(s(StringRes.setting_lock))
        AppLockManager.setPin("1357")                  // the hub offers decoy mode once a primary lock is on
        // The hub is created only at launch, after setPin, so it already sees a primary lock when
        // it builds its rows.
        val settings = launch(nextStarted(home)!!)
        tap(s(StringRes.decoy_mode_title))
        val decoy = launch(nextStarted(settings)!!)
        assertTrue(decoy is DecoyModeSettingsActivity)
        tap(s(StringRes.enable_decoy_mode))           // an unpaid user is sent to the upgrade page
        assertEquals(UpgradeActivity::class.java.name, nextStarted(decoy)!!.component!!.className)
        // The upgrade detour leaves no decoy PIN set.
        assertFalse(AppLockManager.isDecoyPinSet())

        AppLockManager.setDecoyPin("2468")             // as a premium user set it
        val (splash, lock) = relaunch()
        // Entering the decoy PIN at the lock screen also unlocks to home, but leaves the app in
        // decoy mode, as the last line checks.
        keys("2468")
        unlockedToHome(splash, lock)
        assertTrue(AppLockManager.isDecoyMode())
    }


    @Test
    fun faceDownOnThenTurningThePhoneOverClosesTheVault() {
        // An accelerometer is added to the shadow SensorManager before the switch is turned on, so
        // the service has a sensor to register with.
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val home = functions()
        tap(s(StringRes.face_down_lock_title))
        tap(s(StringRes.enable_face_down_lock_desc))   // the switch row
        // The service start is only recorded, so the test builds the service from the recorded
        // intent and runs create and startCommand itself.
        val start = shadowOf(app).nextStartedService
        assertEquals(FaceDownDetectionService::class.java.name, start.component!!.className)
        Robolectric.buildService(FaceDownDetectionService::class.java, start).create().startCommand(0, 1)
        // A z reading of -9.8 and no x or y: by Android's sensor axes, the screen is facing down.
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, -9.8f)).build())
        // The test passes once home is finishing within 5 seconds.
        compose.waitUntil(5_000) { settle(1); home.isFinishing }
    }

    @Test
    fun watchTowerChecklistOpensTheLockSettingsForItsPasswordTask() {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        val home = follow(launcherIntent())
        tap(s(StringRes.nav_discover))
        // The checklist can appear after the tab does, so the test waits for the task's title
        // before tapping it.
        waitFor(s(StringRes.watchtower_task_title_set_password))
        tap(s(StringRes.watchtower_task_title_set_password))
        assertEquals(LockSettingActivity::class.java.name, nextStarted(home)!!.component!!.className)
    }

    @Test
    fun forgotPinResetByMailedCodeThenANewPin() {
        val account = "owner@example.com"
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        // A saved user with an account gives the reset flow an address to check the entered
        // account against.
        UserHelper.saveUserInfo(app, UserInfo().apply { setAccount(account) })   // a signed-in user
        AppLockManager.setPin("1357")
        val (splash, lock) = relaunch()
        tap(s(StringRes.calculator_unlock_forgot_password))
        // The reset screen is started from the lock screen; its intent is kept so its result can
        // be routed back to the lock.
        val resetIntent = nextStarted(lock)!!
        val reset = launch(resetIntent)
        assertTrue(reset is PasswordResetActivity)
        tap(s(StringRes.password_reset_option_verify_account_title))
        tap(s(StringRes.continue_button))
        // The first editable field takes the account; the second (below) takes the code.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(account)
        tap(s(StringRes.password_reset_send_code))
        // The backend stores the code it mailed to the account, so the test polls until one is
        // there and then reads it.
        compose.waitUntil(5_000) { settle(1); Backend.start().mailedCodeForTest(account) != null }
        val code = Backend.start().mailedCodeForTest(account)!!
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(code)
        tap(s(StringRes.password_reset_verify))
        // With the reset screen's result back, the lock asks for a new PIN, entered and confirmed
        // on the next line.
        returnResult(lock, resetIntent, reset)
        keys("2468"); keys("2468")                    // the PIN set again
        waitFor(s(StringRes.password_set_successfully))
        tap(s(StringRes.continue_button))
        unlockedToHome(splash, lock)
        // The new PIN is what the lock manager now verifies.
        assertTrue(AppLockManager.verifyPin("2468"))
    }

    @Test
    fun lockSettingsHubOpensEachLockAndHoldsDecoyUntilALockIsOn() {
        val hub = lockSettings()
        // Each row must start its own manage screen; nextStarted(hub) reads the started intents
        // one after another, so each tap is checked against the screen it opened.
        listOf(
            StringRes.pin_lock_title to ManagePinLockActivity::class.java,
            StringRes.pattern_lock_title to ManagePatternLockActivity::class.java,
            StringRes.calculator_lock to ManageCalculatorLockActivity::class.java,
            StringRes.biometric_lock_title to ManageBiometricLockActivity::class.java,
        ).forEach { (row, screen) ->
            tap(s(row))
            assertEquals(screen.name, nextStarted(hub)!!.component!!.className)
        }
        // With no PIN, pattern, calculator or fingerprint lock on, tapping decoy mode starts
        // nothing.
        tap(s(StringRes.decoy_mode_title))            // no primary lock yet: the row does nothing
        assertNull(nextStarted(hub))
    }

    @Test
    fun fingerprintTurnedOnThenUnlocksFromTheLauncher() {
        // The shadow BiometricManager reports a strong biometric that can authenticate, so the app
        // offers the fingerprint lock.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).apply {
            setCanAuthenticate(true)                   // an enrolled fingerprint
            setAuthenticatorType(android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val hub = lockSettings()
        tap(s(StringRes.biometric_lock_title))
        launch(nextStarted(hub)!!)
        tap(s(StringRes.enable_biometric_lock))       // confirmed with the finger
        // Completes the current prompt session with success, as a matching finger would.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        settle()
        assertTrue(AppLockManager.isFingerprintLockEnabled())

        val (splash, lock) = relaunch()
        assertTrue(lock is AppFingerprintLockActivity)
        settle(2)                                       // the prompt opens after the screen resumes
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        unlockedToHome(splash, lock)
    }
}
