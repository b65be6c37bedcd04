/*
 * Exercises the vault's file operations through the presenter that Koin supplies: hiding, moving
 * between albums, trash and recovery, permanent deletion, unhiding and export. Each test first
 * inserts its albums with DirectoryDao and writes small text files as sources, since hiding needs
 * both. Every operation goes through run(), which pumps the main looper until the listener
 * reports, so the checks that follow see finished work. The outcome is then read back from the
 * "hidden" and "dir" tables through the content resolver and compared with the files on disk.
 */
package jobs

import android.net.Uri
import android.os.Environment
import android.os.Looper
import app.helper.AppUtils
import com.callalin.info.CopyInfo
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.ProcessListener
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import contract.DirectoryContract
import contract.HiddenFileContract
import copy.CopyMode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The file operations of the vault through the FilePresenter that DirectoryModule binds,
 * on files the test makes; each checks the files on disk and the rows of "hidden" and "dir".
 */
@RunWith(RobolectricTestRunner::class)
class FileLayerJobsTest : AppDriver() {

    /**
     * Looked up in Koin's global container on every access rather than stored in a field.
     */
    private val presenter: FilePresenter get() = GlobalContext.get().get()

    /** The phone has free space on its storage. */
    @Before
    fun freeSpace() {
        // Registers 100_000 blocks as total, free and available for external storage, so space
        // checks made on that directory see free room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
    }

    /** Runs one operation and waits for its listener's outcome (the tasks report on the main thread). */
    private fun run(op: (ProcessListener) -> Unit): Array<out Any?> {
        // Set only by the listener's callbacks; the loop below polls them.
        var done: Array<out Any?>? = null
        var error: CopyInfo? = null
        op(object : ProcessListener {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onSingleFileProgress(currentSize: Double) {}
            override fun onError(info: CopyInfo) { error = info }
            override fun onSuccess(cancel: Boolean, vararg result: Any?) { done = result }
        })
        // The loop gives up after 20 seconds. Each pass drains the main looper, where the
        // callbacks arrive, then sleeps 20 ms so background work can move on.
        val end = System.currentTimeMillis() + 20_000
        while (done == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Error is checked before success, so an onError fails the test even if onSuccess also
        // came.
        error?.let { throw AssertionError("operation failed: code ${it.code} ${it.srcPath}") }
        return done ?: throw AssertionError("operation did not finish")
    }

    private fun album(id: String, name: String) {
        assertTrue(DirectoryDao.getInstance().insertOrUpdateDir(app.contentResolver, DirectoryInfo(name, id), true))
    }

    /**
     * Creates missing parent folders first, so nested sources such as Pictures/Pets can be
     * written.
     */
    private fun sourceFile(dir: File, name: String, body: String): File =
        File(dir, name).apply { parentFile!!.mkdirs(); writeText(body) }

    /**
     * Reads cursor rows until moveToNext returns false, so no match gives an empty list; use
     * closes the cursor.
     */
    private fun hidden(where: String, vararg args: String): List<HiddenFileInfo> =
        app.contentResolver.query(HiddenFileContract.CONTENT_URI, null, where, arrayOf(*args), null)!!.use { c ->
            generateSequence { if (c.moveToNext()) HiddenDBHelper.getInstance().fromCursor(c) else null }.toList()
        }

    /**
     * The result of moveToFirst is ignored, so an album with no row fails at getInt instead of
     * returning 0.
     */
    private fun fileCount(dirId: String): Int =
        app.contentResolver.query(DirectoryContract.CONTENT_URI, arrayOf("file_count"), "dir_id = ?", arrayOf(dirId), null)!!.use {
            it.moveToFirst(); it.getInt(0)
        }

    private fun hide(dirId: String, vararg files: File): List<HiddenFileInfo> {
        // Returns every row of the album, not only the files just hidden.
        run { presenter.hideFile(dirId, files.map { f -> MediaFileInfo(uri = Uri.fromFile(f), path = f.path) }, it) }
        return hidden("dest_dir = ?", dirId)
    }

    @Test
    fun hideMoveTrashRestoreAndDeleteForGood() {
        album("trip", "Trip")
        album("work", "Work")
        val camera = File(app.getExternalFilesDir(null), "Camera")
        val beach = sourceFile(camera, "beach.jpg", "sand and sea")
        val dune = sourceFile(camera, "dune.jpg", "more sand")

        val rows = hide("trip", beach, dune)
        assertEquals(2, rows.size)
        rows.forEach {
            // A row that is in the vault and not in trash has state 1; moving it to trash sets -1
            // and recovering it sets 1 again.
            assertEquals(1, it.state)
            assertEquals(File(AppUtils.getImageDir(app)), File(it.path).parentFile)
            assertEquals(File(it.src_path).readText(), File(it.path).readText())
        }
        assertEquals(2, fileCount("trip"))

        val moving = rows.filter { it.fileName == "dune.jpg" }
        run { presenter.moveFileToFolder("trip", "work", moving, it) }
        assertEquals(listOf("dune.jpg"), hidden("dest_dir = ?", "work").map { it.fileName })
        assertEquals(1, hidden("dest_dir = ?", "trip").size)

        val beachRow = hidden("dest_dir = ?", "trip").single()
        run { presenter.moveFileToTrash("trip", listOf(beachRow), it) }
        assertEquals(-1, hidden("file_id = ?", beachRow.fileId).single().state)
        // Trash changes only the row's state; the vault copy stays on disk until deleteHiddenFile
        // removes both.
        assertTrue(File(beachRow.path).exists())

        run { presenter.recoverFileFromTrash("trip", hidden("file_id = ?", beachRow.fileId), it) }
        assertEquals(1, hidden("file_id = ?", beachRow.fileId).single().state)

        run { presenter.deleteHiddenFile("trip", hidden("file_id = ?", beachRow.fileId), it) }
        assertTrue(hidden("file_id = ?", beachRow.fileId).isEmpty())
        assertFalse(File(beachRow.path).exists())
    }

    @Test
    fun unhideToTheOriginalOrANewFolderAndExport() {
        // Unhiding back to the source folder exists on devices that keep legacy external storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        album("pets", "Pets")
        val pictures = File(Environment.getExternalStorageDirectory(), "Pictures/Pets")
        val cat = sourceFile(pictures, "cat.jpg", "meow")
        val dog = sourceFile(pictures, "dog.jpg", "woof")
        val fish = sourceFile(pictures, "fish.jpg", "blub")
        val rows = hide("pets", cat, dog, fish)
        assertEquals(3, rows.size)
        // The vault copy lives at its own path. The sources are deleted next, so unhiding has to
        // rebuild them from that copy.
        rows.forEach { assertNotEquals(it.src_path, it.path) }
        listOf(cat, dog, fish).forEach { it.delete() }

        val catRow = rows.single { it.fileName == "cat.jpg" }
        // ORIGINAL writes the file back to its src_path, then removes the row and the vault copy.
        run { presenter.unHideFile("pets", listOf(catRow), CopyMode.ORIGINAL, it) }
        assertEquals("meow", cat.readText())
        assertTrue(hidden("file_id = ?", catRow.fileId).isEmpty())
        assertFalse(File(catRow.path).exists())

        val dogRow = rows.single { it.fileName == "dog.jpg" }
        // NEW writes to a folder named after the album under DCIM, so the old source path stays
        // empty.
        run { presenter.unHideFile("pets", listOf(dogRow), CopyMode.NEW, it) }
        val newFolder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Pets")
        assertEquals("woof", File(newFolder, "dog.jpg").readText())
        assertFalse(dog.exists())
        assertTrue(hidden("file_id = ?", dogRow.fileId).isEmpty())

        val fishRow = rows.single { it.fileName == "fish.jpg" }
        // Export only copies the file into the camera directory. The row stays, and with cat and
        // dog unhidden the album's count drops to 1.
        run { presenter.exportFile("pets", listOf(fishRow), it) }
        val exported = File(AppUtils.getCameraDirectory(app)).listFiles()!!.single()
        assertArrayEquals("blub".toByteArray(), exported.readBytes())
        assertEquals(1, hidden("file_id = ?", fishRow.fileId).size)
        assertEquals(1, fileCount("pets"))
    }
}
