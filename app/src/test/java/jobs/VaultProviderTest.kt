/*
 * Runs one album row and one hidden-file row through the app's ContentResolver: it inserts both,
 * queries the file by its album id, renames the album and deletes the file. It checks the row
 * counts those calls return.
 */
package jobs

import android.content.ContentValues
import androidx.test.core.app.ApplicationProvider
import com.callalin.application.SneakerApplication
import contract.DirectoryContract
import contract.HiddenFileContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The vault's content provider keeps albums ("dir") and hidden files ("hidden") under its authority. */
@RunWith(RobolectricTestRunner::class)
class VaultProviderTest : AppDriver() {

    @Test
    fun albumAndHiddenFileRowsGoInAndComeBack() {
        val app = ApplicationProvider.getApplicationContext<SneakerApplication>()
        val resolver = app.contentResolver

        val album = ContentValues().apply {
            put("dir_id", "album-1"); put("dir_name", "Trip"); put("file_count", 1); put("state", 1)
        }
        assertNotNull(resolver.insert(DirectoryContract.CONTENT_URI, album))
        val file = ContentValues().apply {
            put("file_id", "file-1"); put("file_name", "beach.jpg"); put("dest_dir", "album-1"); put("state", 1)
        }
        assertNotNull(resolver.insert(HiddenFileContract.CONTENT_URI, file))

        // The ? in the selection takes album-1 from the arguments, so only files whose dest_dir
        // names the inserted album match, and exactly one must.
        resolver.query(HiddenFileContract.CONTENT_URI, arrayOf("file_name"), "dest_dir = ?", arrayOf("album-1"), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("beach.jpg", it.getString(0))
        }
        val values = ContentValues().apply { put("dir_name", "Holiday") }
        // update and delete return how many rows they changed; 1 means only the row with that id
        // was hit.
        assertEquals(1, resolver.update(DirectoryContract.CONTENT_URI, values, "dir_id = ?", arrayOf("album-1")))
        // With no selection, the first row read is taken to be the renamed album.
        resolver.query(DirectoryContract.CONTENT_URI, arrayOf("dir_name"), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("Holiday", it.getString(0))
        }
        assertEquals(1, resolver.delete(HiddenFileContract.CONTENT_URI, "file_id = ?", arrayOf("file-1")))
    }
}
