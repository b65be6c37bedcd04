package jobs

import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.activities.premium.UpgradeActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * D7 the upgrade offered to a signed-in unpaid user when the app starts, once.
 * A test that signs in runs in a Robolectric sandbox of its own (its otherwise unused
 * instrumented package gives it its own class loader): after one sign-in, the next Compose test of
 * the same sandbox does not get idle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["jobs.sandbox.upsell"])
class UpsellJobsTest : ComposeDriver() {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun unpaidUserIsOfferedTheUpgradeOnce() {
        loginFromSettings()
        mailLogin("d7@example.com") { it }
        assertTrue(follow(launcherIntent()) is UpgradeActivity)
        assertTrue(follow(launcherIntent()) is NewHomeActivity)
    }
}
