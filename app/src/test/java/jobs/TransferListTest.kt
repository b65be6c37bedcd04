package jobs

import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.resources.ViewIds
import com.callalin.activities.transfer.TransferListActivity
import com.callalin.activities.transfer.TransferListVm
import com.callalin.database.VaultDatabase
import com.callalin.database.entity.FileRecord
import com.google.android.material.tabs.TabLayout
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * B13 transfer records: cloud sync settings -> transfer task; a queued upload shows under
 * "uploading", a finished one under "uploaded".
 */
@RunWith(RobolectricTestRunner::class)
class TransferListTest : ComposeDriver() {

    private fun record(name: String, state: Int) {
        val file = File(app.filesDir, name).apply { writeBytes(ByteArray(64)) }
        val now = System.currentTimeMillis()
        // Room refuses the main thread, as the program's own writers (FileSyncManager) run off it.
        thread {
            VaultDatabase.transferRecordDao().insertRecord(
                FileRecord("", "", "", name, file.length(), file.path, state, "", TransferListVm.TYPE_UPLOAD, 0L, now, now)
            )
        }.join()
    }

    private fun pageTexts(pager: ViewPager): List<String> =
        texts((pager.adapter as FragmentStatePagerAdapter).getItem(pager.currentItem).requireView())

    @Test
    fun recordsShowInTheirTabs() {
        val cloud = openCloudSettings(openHome())
        record("queued.jpg", 0)
        record("sent.jpg", TransferListVm.STATE_UPLOADED)
        cloud.findViewById<View>(ViewIds.layoutTask)!!.performClick()
        val list = launch(nextStarted(cloud)!!)
        assertEquals(TransferListActivity::class.java, list.javaClass)
        val pager = list.findViewById<ViewPager>(ViewIds.viewPager)!!
        assertTrue(pageTexts(pager).toString(), "queued.jpg" in pageTexts(pager))
        assertFalse("sent.jpg" in pageTexts(pager))
        list.findViewById<TabLayout>(ViewIds.tabLayout)!!.getTabAt(1)!!.select()
        settle()
        assertEquals(1, pager.currentItem)
        assertTrue(pageTexts(pager).toString(), "sent.jpg" in pageTexts(pager))
        assertFalse("queued.jpg" in pageTexts(pager))
    }
}
