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
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.lock.app.AppLockManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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

/** Group A: start, home and Koin (A1 to A4). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class StartJobsTest : MediaDriver() {

    private fun s(id: Int) = app.getString(id)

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

    /** A1: first launch -> onboarding; a lock -> the lock screen, then home; else -> home; fake icon -> the game. */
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

    /** A4: the privacy prompt accepted, storage permission denied: the screen closes without RESULT_OK. */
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

    /** A3: back from the background after the interval, the app shows its lock screen. */
    @Test
    fun appLocksWhenItComesBackAfterTheInterval() {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        val splash = launch(launcherIntent())
        val home = Robolectric.buildActivity(NewHomeActivity::class.java, nextStarted(splash)).setup()
        settle()
        AppLockManager.setPin("1234")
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
}
