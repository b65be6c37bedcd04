package jobs

import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.activities.premium.UpgradeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D7 the upgrade offered to a signed-in unpaid user when the app starts, once.
 */
@RunWith(RobolectricTestRunner::class)
class UpsellJobsTest : ComposeDriver() {

    @Test
    fun unpaidUserIsOfferedTheUpgradeOnce() {
        loginFromSettings()
        mailLogin("d7@example.com") { it }
        assertTrue(follow(launcherIntent()) is UpgradeActivity)
        assertTrue(follow(launcherIntent()) is NewHomeActivity)
    }
}
