package jobs

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.Robolectric
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.*
import app.compose.getModule
import app.di.AppModule
import app.di.AppModule2
import app.di.DatabaseModule
import app.di.DirectoryModule
import app.di.MediaModule
import app.di.RepositoryModule
import app.di.lockModule
import app.di.passwordResetModule
import app.helper.PreferenceHelper
import app.resources.StringRes
import com.callalin.activities.disguise.FlabbyBirdActivity
import com.callalin.activities.lock.PinLockActivity
import com.callalin.activities.onboarding.OnboardingActivity
import com.callalin.activities.permission.RequestPermissionActivity
import com.callalin.activities.privacy.PrivacyHintActivity
import com.callalin.activities.setting.InfoActivity
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertFalse
import com.callalin.activities.permission.RequestSdCardWritePermissionActivity
import java.io.File
import com.callalin.data.datasource.local.db.dao.BreakInAttemptDao
import com.callalin.data.datasource.local.db.entities.BreakInAttemptEntity

/** Start, home and Koin. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class StartJobsTest : MediaDriver() {

    private fun s(id: Int) = app.getString(id)

    /**
     * The program's process-wide objects (preferences, signed-in user, the lock managers AppLockManager
     * first resolved) outlive the Application Robolectric renews per test: none passes between tests.
     */
    @Before
    @After
    fun freshProcessState() {
        forgetSingletons()
        UserHelper.logout(app)
        AppLockManager.clearAllLocks()
    }

    /** The modules SneakerApplication loads give each binding once, and every one resolves. */
    @OptIn(KoinInternalApi::class)
    @Test
    fun koinGraphResolvesWithNoBindingTwice() {
        val modules = listOf(lockModule, RepositoryModule.module, DirectoryModule.module, AppModule2.appModule,
            AppModule.module, DatabaseModule.module, passwordResetModule, MediaModule.module, getModule())
        // A binding given twice throws DefinitionOverrideException here.
        koinApplication { allowOverride(false); androidContext(app); modules(modules) }.close()

        val koin = GlobalContext.get()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        for (definition in definitions) {
            // MediaPlayerComponent takes the Context as its parameter; the others ignore it.
            val instance: Any? = koin.get(definition.primaryType, definition.qualifier) { parametersOf(app) }
            assertNotNull(definition.toString(), instance)
        }
    }

    /** The screen the launcher's splash opens. */
    private fun launcherRoute(): String = nextStarted(launch(launcherIntent()))!!.component!!.className

    /** First launch -> onboarding; a lock -> the lock screen, then home; else -> home; fake icon -> the game. */
    @Test
    fun launcherRoutesByState() {
        assertEquals(OnboardingActivity::class.java.name, launcherRoute())

        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        assertEquals(NewHomeActivity::class.java.name, launcherRoute())

        AppLockManager.setPin("1234")
        val splash = launch(launcherIntent())
        val lock = nextStarted(splash)!!
        assertEquals(PinLockActivity::class.java.name, lock.component!!.className)
        // The lock screen's OK leads home.
        shadowOf(splash).receiveResult(lock, Activity.RESULT_OK, null)
        assertEquals(NewHomeActivity::class.java.name, nextStarted(splash)!!.component!!.className)

        val pm = app.packageManager
        pm.setComponentEnabledSetting(ComponentName(app, "com.zenvaro.terence.sneaker.fake"),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(ComponentName(app, "com.zenvaro.terence.sneaker.splash"),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        assertEquals(FlabbyBirdActivity::class.java.name, launcherRoute())
    }

    /** The privacy prompt accepted, storage permission denied: the screen closes without RESULT_OK. */
    @Test
    fun storagePermissionDeniedReturnsCanceled() {
        val request = launch(Intent(app, RequestPermissionActivity::class.java))
        val hintIntent = nextStarted(request)!!
        assertEquals(PrivacyHintActivity::class.java.name, hintIntent.component!!.className)
        val hint = launch(hintIntent)
        findText(hint.window.decorView, s(StringRes.privacy_agree))!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(hint).resultCode)
        shadowOf(request).receiveResult(hintIntent, Activity.RESULT_OK, null)

        val asked = shadowOf(request).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            asked.requestedPermissions.toList())
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(request.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(request).resultCode)
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Back from the background after the interval, the app shows its lock screen, also after a cancelled capture. */
    @Test
    fun appLocksWhenItComesBackAfterTheInterval() {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val splash = launch(launcherIntent())
        val home = Robolectric.buildActivity(NewHomeActivity::class.java, nextStarted(splash)).setup()
        settle()
        AppLockManager.setPin("1234")
        // A photo taken from the home is cancelled in the camera; the camera's longer grace ends with it.
        compose.onNodeWithContentDescription(s(StringRes.add_media)).performClick()
        compose.onNodeWithText(s(StringRes.take_photo)).performClick()
        settle()
        val camera = shadowOf(home.get()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        shadowOf(home.get()).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        settle()
        // The app goes to the background: the home stops, then the process lifecycle stops.
        home.pause().stop()
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // The default interval on return is one second.
        Thread.sleep(1200)
        home.restart()
        home.resume()
        assertEquals(PinLockActivity::class.java.name, nextStarted(home.get())!!.component!!.className)
    }

    /**
     * Left idle on a screen for the set interval (60 s unless changed), the app locks, also on
     * a screen the user came back to from another.
     */
    @Test
    fun appLocksWhenLeftIdleForTheInterval() {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        // The app is in the foreground.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_START)
        val home = launch(nextStarted(launch(launcherIntent()))!!)
        AppLockManager.setPin("1234")
        // Another screen opens over the home and back closes it: it pauses, the home comes back, it stops.
        controllerOf(home).pause()
        val other = launch(Intent(app, InfoActivity::class.java))
        controllerOf(home).stop()
        other.finish()
        controllerOf(other).pause()
        controllerOf(home).restart().resume()
        controllerOf(other).stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50))
        assertEquals(null, nextStarted(home))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(PinLockActivity::class.java.name, nextStarted(home)!!.component!!.className)
    }

    /** From the home, each route of the NavHost opens its screen. */
    @Test
    fun homeRoutesOpenTheirScreens() {
        // Alerts on and one recorded attempt with its photo, so the alert settings list it.
        val photo = File(app.filesDir, "attempt.jpg").apply { writeBytes(ByteArray(64)) }
        PreferenceHelper.getInstance().putBoolean2("pref_break_in_alert_enabled", true)
        val dao = GlobalContext.get().get<BreakInAttemptDao>()
        Thread { dao.insertAttempt(BreakInAttemptEntity(1000L, false, false, photo.absolutePath)) }.apply { start(); join() }
        val home = openHome() as NewHomeActivity
        val back = { home.onBackPressedDispatcher.onBackPressed(); settle(4) }

        // Albums: the recently-deleted card opens the recycle bin; the sort sheet the custom order.
        compose.onNodeWithText(s(StringRes.recently_deleted_title)).performClick()
        waitForText("Recycle Bin")
        back()
        topBarActions().last().performClick()
        compose.onNodeWithText(s(StringRes.sort)).performClick()
        compose.onNodeWithText(s(StringRes.sort_custom_order)).performClick()
        waitForText(s(StringRes.sort_custom_title))
        back()

        compose.onNodeWithText(s(StringRes.nav_discover)).performClick()
        waitForText(s(StringRes.security_task_list_title))

        compose.onNodeWithText(s(StringRes.common_function)).performClick()
        settle(4)
        // The list view names each function.
        topBarActions().last().performClick()
        settle(4)
        compose.onNodeWithText(s(StringRes.settings)).performClick()
        waitForText(s(StringRes.settings_section_general))
        back()
        compose.onNodeWithText(s(StringRes.face_down_lock_title)).performClick()
        waitForText(s(StringRes.enable_face_down_lock_desc))
        back()
        compose.onNodeWithText(s(StringRes.break_in_alert_title)).performClick()
        waitForText(s(StringRes.enable_break_in_alert))
        // The attempts list loads from the database after the settings show.
        val attemptPhoto = hasContentDescription(s(StringRes.break_in_attempt_photo_desc))
        compose.waitUntil(10_000) { settle(1); compose.onAllNodes(attemptPhoto).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(attemptPhoto).performClick()
        waitForText(app.getString(StringRes.page_indicator_format, 1, 1))
    }

    /** The SD card screen opens the system's folder picker; a folder that is not the SD card is refused. */
    @Test
    fun sdCardPickOfAnotherFolderIsRefused() {
        val screen = launch(Intent(app, RequestSdCardWritePermissionActivity::class.java))
        // The system's folder picker.
        val picker = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.documentsui"; name = "Picker" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), picker)
        findText(screen.window.decorView, s(StringRes.authorize))!!.performClick()
        val pick = nextStarted(screen)!!
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.action)
        val internal = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM")
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(internal))
        settle(2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(s(StringRes.not_sd_card) in texts(dialog.window!!.decorView))
        assertFalse(screen.isFinishing)
    }
}
