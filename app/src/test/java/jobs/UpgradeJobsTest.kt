/*
 * Walks the upgrade page opened from the home screen and signs in when buying requires it. It then
 * checks the orders the backend recorded for this user.
 */
package jobs

import androidx.compose.ui.test.performClick
import app.resources.StringRes
import com.callalin.activities.premium.UpgradeActivity
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Upgrade from the album screen: plans, buying asks for a sign-in, the order stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeJobsTest : ComposeDriver() {

    @Test
    fun upgradeOrderStaysUnpaid() {
        val home = openHome()
        // Only actions with nonzero width count, so index 0 is the first top-bar action actually
        // laid out.
        topBarActions().filter { it.fetchSemanticsNode().boundsInRoot.width > 0f }[0].performClick()
        idle()
        val upgrade = launch(nextStarted(home)!!)
        assertTrue(upgrade is UpgradeActivity)
        idle()
        assertTrue(shows("Pro, forever"))
        tap(StringRes.upgrade_cloud_backup_title)
        assertTrue(shows("Super Pro, monthly"))
        // Signed out, buying asks for a sign-in first.
        tap(StringRes.upgrade_now)
        launch(nextStarted(upgrade)!!)
        idle()
        mailLogin("d3@example.com") { it }
        tap(StringRes.upgrade_now)
        // This user's orders, matched by uid as a string, must be exactly one order, still
        // PENDING, and premium stays invalid with no payment step taken.
        val orders = Backend.start().stateForTest().getAsJsonArray("orders").map { it.asJsonObject }
        val uid = UserHelper.getUserInfo(app)!!.uid
        val mine = orders.filter { it.get("uid").asString == uid.toString() }
        assertEquals(listOf("PENDING"), mine.map { it.get("state").asString })
        assertFalse(PremiumHelper.isPremiumValid(app))
    }
}
