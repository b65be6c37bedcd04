package jobs

import android.widget.CompoundButton
import app.resources.ViewIds
import com.callalin.activities.login.LoginActivity
import com.callalin.activities.premium.UpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D8 cloud sync settings from the album screen: sync stays off without Super Pro.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSyncJobsTest : ComposeDriver() {

    @Test
    fun cloudSyncNeedsSuperPro() {
        val cloud = openCloudSettings(openHome())
        val autoSync = cloud.findViewById<CompoundButton>(ViewIds.autoSyncSwitch)!!
        autoSync.performClick()
        settle()
        assertFalse(autoSync.isChecked)
        launch(nextStarted(cloud)!!).also { assertTrue(it is LoginActivity) }
        idle()
        mailLogin("d8@example.com") { it }
        autoSync.performClick()
        settle()
        assertFalse(autoSync.isChecked)
        assertEquals(UpgradeActivity::class.java.name, nextStarted(cloud)!!.component!!.className)
        assertTrue("\"autoSync\":false" in Backend.start().stateForTest().get("users").toString())
    }
}
