package jobs

import android.app.Activity
import android.widget.CompoundButton
import androidx.compose.ui.test.performClick
import app.resources.ViewIds
import com.callalin.activities.cloud.CloudSettingActivity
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

    /** Album top bar -> the cloud action: the cloud sync settings the home screen opens. */
    private fun openCloudSettings(home: Activity): Activity {
        topBarActions().filter { it.fetchSemanticsNode().boundsInRoot.width > 0f }[1].performClick()
        idle()
        return launch(nextStarted(home)!!).also { assertTrue(it is CloudSettingActivity) }
    }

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
