package jobs

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.*
import app.helper.AppUtils
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.found.FindBackImageActivity
import com.callalin.activities.result.OperateSuccessComposeActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Albums and media (JOBS.md group B): B10, B11, from the program's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h1400dp")
class MediaJobsTest : MediaDriver() {

    private fun s(id: Int) = app.getString(id)

    /** B11 */
    @Test
    fun hideWhatAnotherAppShares() {
        val home = openHome()
        home.windowManager.removeViewImmediate(home.window.decorView)
        val album = rows("dir").first()
        val (_, first) = deviceMedia("shared1.jpg")
        val (_, second) = deviceMedia("shared2.jpg")
        val send = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").setPackage(app.packageName)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(first, second))
        val target = app.packageManager.queryIntentActivities(send, 0).single().activityInfo
        val share = launch(send.setClassName(app, target.name))
        val request = shadowOf(share).nextStartedActivityForResult
        assertEquals(ComposeCustomDirPickerActivity::class.java.name, request.intent.component!!.className)
        val dirs = launch(request.intent)
        compose.onNodeWithText(album["dir_name"]!!).performClick()
        settle()
        shadowOf(share).receiveResult(request.intent, shadowOf(dirs).resultCode, shadowOf(dirs).resultIntent)
        settle()
        val hidden = rows("hidden", "dest_dir = ?", album["dir_id"]!!)
        assertEquals(setOf("shared1.jpg", "shared2.jpg"), hidden.map { it["file_name"] }.toSet())
        hidden.forEach { assertTrue(File(it["_data"]!!).isFile) }
        assertTrue(share.isFinishing)
    }

    /** B10 */
    @Test
    fun findLostFilesGathersVaultFilesWithoutRows() {
        val home = openHome()
        // A photo in the vault whose row was lost.
        val lost = File(AppUtils.getImageDir(app), "lost1.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024) { it.toByte() }) }
        compose.onAllNodesWithText(s(StringRes.common_function)).onLast().performClick()
        settle()
        compose.onNodeWithText(s(StringRes.find_back_photo)).performClick()
        settle()
        val find = launch(nextStarted(home)!!)
        assertTrue(find is FindBackImageActivity)
        find.findViewById<View>(ViewIds.tv_state)!!.performClick()
        settle()
        val row = rows("hidden", "_data = ?", lost.path).single()
        assertEquals(s(StringRes.lost_file_name), rows("dir", "dir_id = ?", row["dest_dir"]!!).single()["dir_name"])
        val success = nextStarted(find)!!
        assertEquals(OperateSuccessComposeActivity::class.java.name, success.component!!.className)
        assertEquals(app.getString(StringRes.image_find, "1"), success.getCharSequenceExtra("hint").toString())
        assertTrue(find.isFinishing)
    }
}
