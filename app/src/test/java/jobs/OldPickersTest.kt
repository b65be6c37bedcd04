/*
 * Runs the picker screens over media added to the device store and albums kept in the app's
 * database. Setup, launching and result checks come from inherited helpers: deviceMedia, rows,
 * launch, settle and nextStarted. picksTheNewest is shared by the video and image picker tests.
 * The two folder pickers are checked for the id and name they return. The last test hides a photo
 * into an album through the Koin FilePresenter, previews it from the private picker, and trashes
 * it there.
 */
package jobs

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.widget.CheckBox
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.dir.CustomDirPickerActivity
import com.callalin.activities.image.ImageCursorAdapter
import com.callalin.activities.image.ImagePickerActivity
import com.callalin.activities.image.ImagePreviewActivity
import com.callalin.info.CopyInfo
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.ProcessListener
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import java.io.File
import com.callalin.activities.image.SystemDirPickerActivity
import com.callalin.activities.video.VideoPickerActivity
import com.callalin.info.FileInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * G: the first version's pickers, started as their old callers start them, over the device's
 * media store and the vault's albums.
 */
@RunWith(RobolectricTestRunner::class)
class OldPickersTest : MediaDriver() {

    /**
     * RecyclerView only creates view holders after measure and layout, so
     * findViewHolderForAdapterPosition would return null without this step. The 1080×1920 bounds
     * leave room for the first rows.
     */
    private fun RecyclerView.check(position: Int) {
        measure(0, 0); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CheckBox>(ViewIds.checkbox)!!.performClick()
    }

    /** Two device media, the second the newest; the picker lists both, newest first, and returns the one checked. */
    private fun picksTheNewest(names: List<String>, video: Boolean, intent: Intent, gridId: Int) {
        deviceMedia(names[0], video)
        // deviceMedia yields a pair. picked is the File whose absolutePath is compared at the end,
        // and newest is the Uri that the update targets.
        val (picked, newest) = deviceMedia(names[1], video)
        // A datetaken of 2000 on the second row is what the test relies on to sort it first, so
        // position 0 is this file and not names[0].
        app.contentResolver.update(newest, ContentValues().apply { put("datetaken", 2000L) }, null, null)
        val picker = launch(intent)
        val grid = picker.findViewById<RecyclerView>(gridId)!!
        assertEquals(2, grid.adapter!!.itemCount)
        // Checks only the first row, which is the newest file.
        grid.check(0)
        picker.findViewById<android.view.View>(ViewIds.tv_finish)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Uses the typed getParcelableArrayListExtra overload to read FileInfo items.
        val paths = shadowOf(picker).resultIntent.getParcelableArrayListExtra("selected_paths", FileInfo::class.java)!!
        // Exactly one path comes back, the checked file's, so the unchecked older file must not be
        // returned.
        assertEquals(listOf(picked.absolutePath), paths.map { it.path })
    }

    @Test
    fun videoPickerReturnsThePickedVideos() {
        // The media permission is granted before launch so the picker can query videos.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        picksTheNewest(listOf("a.mp4", "b.mp4"), true, Intent(app, VideoPickerActivity::class.java), ViewIds.gv_images)
    }

    @Test
    fun systemDirPickerReturnsTheDeviceFolder() {
        val (photo, _) = deviceMedia("c.jpg")
        // The picker is started with load_type 2.
        val picker = launch(Intent(app, SystemDirPickerActivity::class.java).putExtra("load_type", 2))
        val list = picker.findViewById<ListView>(ViewIds.lv_Directory)!!
        // One photo gives exactly one folder row.
        assertEquals(1, list.adapter.count)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        // The expected dir_id is the String form of the hashCode of the photo's parent folder
        // path.
        assertEquals(photo.parentFile!!.absolutePath.hashCode().toString(), result.getStringExtra("dir_id"))
        assertEquals("Camera", result.getStringExtra("dir_name"))
    }

    @Test
    fun customDirPickerCreatesAndReturnsAnAlbum() {
        val picker = launch(Intent(app, CustomDirPickerActivity::class.java))
        // The add_new_folder menu item opens a MaterialDialog whose input field takes the album
        // name.
        picker.onOptionsItemSelected(RoboMenuItem(ViewIds.add_new_folder))
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText("Trips")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        settle()
        // Exactly one row exists in the dir table, named Trips.
        assertEquals(listOf("Trips"), rows("dir").map { it["dir_name"] })
        val list = picker.findViewById<RecyclerView>(ViewIds.recycler_view)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Tapping the new album's row is what sets the result.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Trips", shadowOf(picker).resultIntent.getStringExtra("dir_name"))
    }

    @Test
    fun imagePickerReturnsThePickedPhotos() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Started with mode 1, the image picker uses recycler_view as its grid.
        picksTheNewest(listOf("d.jpg", "e.jpg"), false, Intent(app, ImagePickerActivity::class.java).putExtra("mode", 1), ViewIds.recycler_view)
    }

    @Test
    fun previewFromThePrivatePickerShowsAndTrashes() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Creates album a1, named Trips, that the photo is hidden into.
        assertTrue(DirectoryDao.getInstance().insertOrUpdateDir(app.contentResolver, DirectoryInfo("Trips", "a1"), true))
        val photo = File(app.getExternalFilesDir(null), "f.jpg")
        // Writes a real 8×8 JPEG so the file exists and can be decoded.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        var hidden = false
        GlobalContext.get().get<FilePresenter>().hideFile("a1", listOf(MediaFileInfo(uri = Uri.fromFile(photo), path = photo.path)),
            object : ProcessListener {
                override fun onStart() {}
                override fun onProgress(progress: Int) {}
                override fun onSingleFileProgress(currentSize: Double) {}
                override fun onError(info: CopyInfo) {}
                // Only onSuccess marks the file as hidden.
                override fun onSuccess(cancel: Boolean, vararg result: Any?) { hidden = true }
            })
        // Settles one step at a time, at most 40 times, and stops settling once the hide has
        // finished.
        repeat(40) { if (!hidden) settle(1) }
        assertTrue(hidden)
        // Mode 2 with dir_id a1 opens the private album and not the device media.
        val picker = launch(Intent(app, ImagePickerActivity::class.java).putExtra("mode", 2).putExtra("dir_id", "a1"))
        val grid = picker.findViewById<RecyclerView>(ViewIds.recycler_view)!!
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // Select-all takes the private photos that the grid shows.
        shadowOf(picker).clickMenuItem(ViewIds.select_all)
        settle()
        // The selection must hold the paths of all rows in the hidden table, in the same order.
        assertEquals(rows("hidden").map { it["_data"] }, (grid.adapter as ImageCursorAdapter).selectedItems.map { it.path })
        // The tap goes to layout_container, not the checkbox, so it opens the preview.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(ViewIds.layout_container)!!.performClick()
        val preview = launch(nextStarted(picker)!!)
        assertTrue(preview is ImagePreviewActivity)
        // The indicator reads 1/1 because there is one photo and the first one is shown.
        assertEquals("1/1", preview.findViewById<TextView>(ViewIds.tv_indicator)!!.text.toString())
        preview.findViewById<android.view.View>(ViewIds.tvDelete)!!.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        settle()
        // After the confirmed delete, the single hidden row's state is -1.
        assertEquals(listOf("-1"), rows("hidden").map { it["state"] })
    }
}
