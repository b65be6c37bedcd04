package jobs

import android.content.Intent
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.activities.premium.UpgradeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The upgrade offered to a signed-in unpaid user when the app starts, once.
 */
@RunWith(RobolectricTestRunner::class)
class UpsellJobsTest : ComposeDriver() {

    @Test
    fun unpaidUserIsOfferedTheUpgradeOnce() {
        loginFromSettings()
        mailLogin("d7@example.com") { it }
        // The home screen opens the upgrade page when the backend answers its premium query; the
        // answer comes on OkHttp's thread, after a time no settle() bounds: wait for it.
        val home = launch(nextStarted(launch(launcherIntent()))!!)
        var upgrade: Intent? = null
        compose.waitUntil(10_000) { settle(1); upgrade = nextStarted(home); upgrade != null }
        assertTrue(follow(upgrade!!) is UpgradeActivity)
        assertTrue(follow(launcherIntent()) is NewHomeActivity)
    }
}
