package jobs

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.helper.PreferenceHelper
import com.callalin.activities.sneaker.NewHomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/*
 * Steps the job tests share: reach home as a returning user, tap Compose texts, take the intents
 * and services the program starts (Robolectric records them; the test plays the system that runs
 * them).
 */

/** A user who has been through onboarding before: launcher -> splash -> home. Drops what home opens on top. */
fun AppDriver.openHome(): NewHomeActivity {
    PreferenceHelper.getInstance().putInt2("launch_times", 1)
    var activity = launch(launcherIntent())
    while (activity !is NewHomeActivity) {
        activity = launch(nextStarted(activity) ?: throw AssertionError("stopped at ${activity.javaClass.name}"))
    }
    while (nextStarted(activity) != null) Unit
    return activity
}

/** Taps the [nth] Compose element showing [text] (the nearest node with a click action), then settles. */
fun AppDriver.tap(activity: Activity, text: String, nth: Int = 0) {
    val node = composeNodes(activity.window.decorView).filter { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
    }.getOrNull(nth) ?: throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}")
    var clickable: SemanticsNode? = node
    while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent
    val action = clickable?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: throw AssertionError("\"$text\" is not clickable")
    action()
    settle()
}

private fun composeNodes(view: View): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    if (view is ViewRootForTest) {
        fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
        walk(view.semanticsOwner.unmergedRootSemanticsNode)
    }
    if (view is ViewGroup) for (i in 0 until view.childCount) out += composeNodes(view.getChildAt(i))
    return out
}

/** The next activity the program started whose target is [cls]; earlier ones are passed over. */
fun AppDriver.started(activity: Activity, cls: Class<out Activity>): Intent {
    while (true) {
        val next = nextStarted(activity) ?: throw AssertionError("${cls.simpleName} was not started")
        if (next.component?.className == cls.name) return next
    }
}

/** Runs the service the program asked the system to start, as the system would. */
fun <T : Service> AppDriver.runStartedService(cls: Class<T>): T {
    val shadow = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    while (true) {
        val intent = shadow.nextStartedService ?: throw AssertionError("${cls.simpleName} was not started")
        if (intent.component?.className == cls.name) {
            return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get()
        }
    }
}

/** Lets the main looper run until [done] holds (background work posts its results there). */
fun AppDriver.waitFor(what: String, seconds: Int = 30, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }
}
