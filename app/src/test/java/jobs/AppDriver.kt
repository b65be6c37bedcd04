package jobs

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.callalin.lock.app.AppLockManager
import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Drives the program as a user does: from the launcher intent (or an intent the program itself
 * sends), through the activities it starts. Robolectric makes a new Application for each test in
 * the same JVM, so Koin, which the Application starts, is stopped after each test.
 */
abstract class AppDriver {

    companion object {
        /**
         * Retrofit hands enqueued replies to the main thread only on a phone, which it tells by the
         * VM's name; the JVM under Robolectric gives another (each test class has its own JVM, and
         * JUnit runs this before the subclasses' own @BeforeClass). The app talks to the backend
         * stand-in, started once per JVM, never to the host the code names.
         */
        @JvmStatic
        @BeforeClass
        fun phoneVmAndBackend() {
            System.setProperty("java.vm.name", "Dalvik")
            Backend.start()
        }
    }

    protected val app: Application get() = ApplicationProvider.getApplicationContext()

    private val started = mutableListOf<ActivityController<out Activity>>()

    @After
    fun stopApp() {
        // The Compose test rule waits for every recomposer of the process; an activity left running
        // keeps its window's recomposer, whose frames no later test drives.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Compose's snapshot notifications reach the main looper through a dispatcher that lives for
        // the whole JVM; a message of it dropped with the test's looper stops them for all later tests.
        shadowOf(Looper.getMainLooper()).idle()
        // AppLockManager is a process-wide object holding the lock managers of the first Koin it
        // met and its normal/decoy mode; a lock or decoy mode one test sets would otherwise still be
        // on in the next test's Application.
        runCatching { AppLockManager.clearAllLocks(); AppLockManager.setDecoyMode(false) }
        stopKoin()
    }

    /** Starts the activity an intent names (an activity-alias resolves to its target) and lets it settle. */
    fun launch(intent: Intent): Activity {
        val info = app.packageManager.getActivityInfo(intent.component!!, 0)
        val cls = Class.forName(info.targetActivity ?: info.name).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()
        settle()
        return activity
    }

    /** The controller [launch] made for [activity], to take it through its lifecycle as the system does. */
    fun controllerOf(activity: Activity): ActivityController<out Activity> = started.first { it.get() === activity }

    /** The launcher intent of the manifest, as the home screen sends it. */
    fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** Starts from [intent] and follows every activity the program starts next; returns the last. */
    fun follow(intent: Intent): Activity {
        var activity = launch(intent)
        while (true) {
            val next = nextStarted(activity) ?: return activity
            activity = launch(next)
        }
    }

    fun nextStarted(activity: Activity): Intent? =
        shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    /**
     * The device's WorkManager, fresh for this test's Application (Robolectric does not run the startup
     * provider's initializers). A device names the app's process after its package. Robolectric leaves
     * the name unset once the manifest's application holds meta-data; WorkManager then takes this for a
     * secondary process and runs nothing.
     */
    fun freshWorkManager() {
        app.applicationInfo.processName = app.packageName
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build()))
    }

    /** Lets the main looper and the program's background work run until things stop changing. */
    fun settle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
    }

    /** The visible texts of a window: TextViews and Compose semantics text. */
    fun texts(view: View): List<String> {
        val out = mutableListOf<String>()
        if (view.visibility != View.VISIBLE) return out
        if (view is ViewRootForTest) {
            collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        } else if (view is TextView && view.text.isNotBlank()) {
            out += view.text.toString()
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) out += texts(view.getChildAt(i))
        return out
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
