package jobs

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.helper.PreferenceHelper
import app.resources.StringRes
import app.resources.ViewIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.dir.DirectoryDetailActivity
import com.callalin.activities.recylerbin.RecyclerBinActivity
import com.callalin.activities.result.OperateSuccessComposeActivity
import com.callalin.activities.sneaker.HomeActivity
import com.callalin.activities.sneaker.SplashActivity
import com.callalin.info.CopyInfo
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.ProcessListener
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Screens of an older version, each started as its own old code starts it. */
@RunWith(RobolectricTestRunner::class)
class OldScreensTest : MediaDriver() {

    /** Runs one file operation of the program and waits for its listener. */
    private fun operate(op: (ProcessListener) -> Unit) {
        var done = false
        op(object : ProcessListener {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onSingleFileProgress(currentSize: Double) {}
            override fun onError(info: CopyInfo) { throw AssertionError("operation failed: ${info.code}") }
            override fun onSuccess(cancel: Boolean, vararg result: Any?) { done = true }
        })
        val end = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** An album "Trip" holding the named photos, hidden through the program's FilePresenter. */
    private fun hiddenAlbum(vararg names: String) {
        DirectoryDao.getInstance().insertOrUpdateDir(app.contentResolver, DirectoryInfo("Trip", "trip"), true)
        val camera = File(app.getExternalFilesDir(null), "Camera").apply { mkdirs() }
        val files = names.map { File(camera, it).apply { writeText(it) } }
        operate { GlobalContext.get().get<FilePresenter>().hideFile("trip", files.map { f -> MediaFileInfo(uri = Uri.fromFile(f), path = f.path) }, it) }
    }

    /** The user's page opens the recycle bin with a plain intent; it lists the trashed photos and restores the one picked. */
    @Test
    fun recycleBinListsTrashedPhotosAndRestoresOne() {
        hiddenAlbum("beach.jpg", "dune.jpg")
        val db = HiddenDBHelper.getInstance()
        operate { GlobalContext.get().get<FilePresenter>().moveFileToTrash("trip", db.queryReadyByDestDir(app.contentResolver, "trip"), it) }

        val bin = launch(Intent(app, RecyclerBinActivity::class.java))
        val grid = bin.findViewById<RecyclerView>(ViewIds.recycler_view)!!
        assertEquals(2, grid.adapter!!.itemCount)

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        bin.findViewById<View>(ViewIds.iv_recover)!!.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        settle()

        assertEquals(1, db.queryDeletedFiles(app.contentResolver).size)
        assertEquals(1, db.queryReadyByDestDir(app.contentResolver, "trip").size)
        assertEquals(OperateSuccessComposeActivity::class.java.name, nextStarted(bin)!!.component!!.className)
    }

    /** The old splash, launched directly, opens the old home; its album tab lists the albums of the database. */
    @Test
    @Config(qualifiers = "h2000dp")
    fun oldSplashOpensOldHomeListingTheAlbums() {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        // The old home lists albums once the user has allowed storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        DirectoryDao.getInstance().insertOrUpdateDir(app.contentResolver, DirectoryInfo("Trip", "trip"), true)

        val splash = launch(Intent(app, SplashActivity::class.java))
        val next = nextStarted(splash)!!
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        val home = launch(next)
        val grid = home.findViewById<RecyclerView>(ViewIds.recycleView)!!
        assertTrue(texts(grid).toString(), "Trip" in texts(grid))
    }

    /** The old album detail, started with the "dir_info" and "dir_pos" extras the old home sent, shows the album's hidden photos. */
    @Test
    fun oldAlbumDetailShowsTheAlbumsPhotos() {
        hiddenAlbum("beach.jpg", "dune.jpg", "cliff.jpg")
        val album = DirectoryDao.getInstance().queryDirById(app.contentResolver, "trip")
        val detail = launch(Intent(app, DirectoryDetailActivity::class.java).putExtra("dir_info", album).putExtra("dir_pos", 0))

        val grid = detail.findViewById<RecyclerView>(ViewIds.recycler_view)!!
        assertEquals(3, grid.adapter!!.itemCount)
    }

    /** On the old home, the function tab lists its tools and the user tab's recycle bin entry opens the bin. */
    @Test
    @Config(qualifiers = "h2000dp")
    fun oldHomeFunctionTabListsToolsAndUserTabOpensTheBin() {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = launch(Intent(app, HomeActivity::class.java))
        val pager = home.findViewById<ViewPager>(ViewIds.view_pager)!!
        val tabs = pager.adapter as HomeActivity.TabAdapter

        pager.currentItem = 1
        settle()
        val tools = texts(tabs.getItem(1).requireView())
        assertTrue(tools.toString(), app.getString(StringRes.backup_and_restore) in tools)

        pager.currentItem = 2
        settle()
        while (nextStarted(home) != null) Unit
        tabs.getItem(2).requireView().findViewById<View>(ViewIds.layout_bin)!!.performClick()
        assertEquals(RecyclerBinActivity::class.java.name, nextStarted(home)!!.component!!.className)
    }
}
