/*
 * Fills the transfer-record table with upload rows, opens the transfer list from the cloud
 * settings screen and reads the texts of the ViewPager's current page to check which tab shows
 * each row. The uploaded tab is then paged by a synthetic upward drag that dragUp builds from
 * MotionEvents, and its row count is checked before and after.
 */
package jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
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
 * Transfer records: cloud sync settings -> transfer task; a queued upload shows under
 * "uploading", a finished one under "uploaded".
 */
@RunWith(RobolectricTestRunner::class)
class TransferListTest : ComposeDriver() {

    /**
     * Writes a 64-byte file under filesDir and inserts one upload record for it, with both times
     * set to now; join holds the test until the row is written.
     */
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
        (2..25).forEach { record("sent$it.jpg", TransferListVm.STATE_UPLOADED) }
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
        // A page holds 20; pulling up at the end of the list loads the rest.
        val records = (pager.adapter as FragmentStatePagerAdapter).getItem(1).requireView().findViewById<RecyclerView>(ViewIds.recordList)!!
        assertEquals(20, records.adapter!!.itemCount)
        // Position 19 is the last row of the first page of 20; the drag at the end of the list
        // then loads the other 5.
        records.scrollToPosition(19)
        settle(2)
        dragUp(records)
        settle()
        assertEquals(25, records.adapter!!.itemCount)
    }

    /** A finger drags up over the view, from 80% to 10% of its height. */
    private fun dragUp(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val from = at[1] + view.height * 0.8f
        val to = at[1] + view.height * 0.1f
        val start = SystemClock.uptimeMillis()
        // Step s of 0..10 comes 16 ms per step after the start, at y = from + (to - from) * s /
        // 10. For a view 1000 px high at y 0, step 0 is at 800, step 5 at 450 and step 10 at 100.
        fun event(action: Int, step: Int) = MotionEvent.obtain(start, start + step * 16L, action, x, from + (to - from) * step / 10, 0)
        view.rootView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        (1..10).forEach { view.rootView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.rootView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10))
    }
}
