package jobs

import androidx.compose.ui.test.*
import app.resources.StringRes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ProbeTest : MediaDriver() {
    @Test
    fun home() {
        val a = openHome()
        val n = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(app.getString(StringRes.nav_albums))))
        println("COUNT " + n.fetchSemanticsNodes().size)
        n.onLast().performClick()
        settle()
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { println("ROOT " + it) }
        println(compose.onAllNodes(isRoot()).onLast().printToString())
    }
}
