package jobs

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.callalin.info.CopyInfo
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.ProcessListenerAdapter
import presenter.FilePresenterImpl
import app.helper.PreferenceHelper
import com.callalin.activities.sneaker.NewHomeActivity
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowStatFs
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import org.junit.Rule
import androidx.core.content.FileProvider
import org.robolectric.Robolectric
import java.io.File

/**
 * Album and media jobs start on the home screen as a returning user reaches it: past the first
 * launch and with no lock, the launcher opens NewHomeActivity. The device's media store is played
 * by [DeviceMediaStore]; the test puts photos and videos there and in the public folders.
 */
abstract class MediaDriver : AppDriver() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun deviceMediaStore() {
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, "media")
        // A device with free space on its shared storage (4 GB).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
    }

    /** Robolectric makes a new Application (and data folder) per test; the program's singletons keep the old one. */
    @After
    fun forgetSingletons() {
        listOf(PreferenceHelper::class.java, HiddenDBHelper::class.java, DirectoryDao::class.java).forEach {
            ReflectionHelpers.setStaticField(it, "instance", null)
        }
        // FileProvider keeps each authority's roots for the JVM; the next test's data folder differs.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    fun openHome(): Activity {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        val home = follow(launcherIntent())
        assertTrue(home is NewHomeActivity)
        compose.waitForIdle()
        return home
    }

    /** Rows of the vault's provider table ("dir" or "hidden"), as column maps. */
    fun rows(table: String, where: String? = null, vararg args: String): List<Map<String, String?>> {
        val uri = Uri.parse("content://com.garverix.secretgallery2.contentprovider/$table")
        return app.contentResolver.query(uri, null, where, args, null)!!.use { c ->
            buildList { while (c.moveToNext()) add((0 until c.columnCount).associate { c.getColumnName(it) to c.getString(it) }) }
        }
    }

    /** Puts a photo (or video) file in the device's public folder and its row in the media store. */
    fun deviceMedia(name: String, video: Boolean = false, bytes: ByteArray = ByteArray(2048) { it.toByte() }): Pair<File, Uri> {
        val folder = if (video) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        else File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        folder.mkdirs()
        val file = File(folder, name).apply { writeBytes(bytes) }
        val values = ContentValues().apply {
            put("_data", file.absolutePath)
            put("_display_name", name)
            put("mime_type", if (video) "video/mp4" else "image/jpeg")
            put("bucket_display_name", folder.name)
            put("bucket_id", folder.absolutePath.hashCode().toLong())
            put("_size", file.length())
            put("date_modified", file.lastModified() / 1000)
            put("date_added", file.lastModified() / 1000)
            if (video) put("duration", 3000L)
        }
        val collection = if (video) "content://media/external/video/media" else "content://media/external/images/media"
        val uri = app.contentResolver.insert(Uri.parse(collection), values)!!
        return file to uri
    }

    /** Taps an album on the home screen and moves to the screen the program starts; home's window leaves the screen. */
    fun openAlbum(home: Activity, name: String): Activity {
        compose.onNodeWithText(name).performClick()
        settle()
        val next = nextStarted(home)!!
        home.windowManager.removeViewImmediate(home.window.decorView)
        return launch(next)
    }

    /** Hides device media into an album through the program's own hide task (the hide job's test drives it from the screen). */
    fun hideInto(dirId: String, vararg names: String): List<Map<String, String?>> {
        val files = names.map { name ->
            val video = name.endsWith(".mp4")
            val (file, uri) = deviceMedia(name, video)
            MediaFileInfo(ContentUris.parseId(uri), uri, file.path, video)
        }
        FilePresenterImpl(app).hideFile(dirId, files, object : ProcessListenerAdapter() {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onError(info: CopyInfo) {}
            override fun onSuccess(cancel: Boolean, vararg result: Any) {}
        })
        settle()
        return rows("hidden", "dest_dir = ?", dirId).also { assertTrue(it.size == names.size) }
    }

    /** The clickable actions of the screen's top bar (the first 64 dp), left to right. */
    fun topBarActions(): List<SemanticsNodeInteraction> =
        compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.bottom <= 64f && it.boundsInRoot.top >= 0f }
            .sortedBy { it.boundsInRoot.left }
            .map { node -> compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id }) }

    fun SemanticsNodeInteraction.top(): Float = fetchSemanticsNode().boundsInRoot.top

    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
        compose.waitUntil(timeoutMs) {
            settle(1)
            compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}

/**
 * The device's media store as apps see it: images under content://media/external/images/media,
 * videos under .../video/media and both under .../file, kept in an in-memory table.
 */
class DeviceMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, " +
            "mime_type TEXT, bucket_display_name TEXT, bucket_id INTEGER, _size INTEGER, date_modified INTEGER, " +
            "date_added INTEGER, datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER, " +
            "relative_path TEXT, title TEXT, orientation INTEGER, is_pending INTEGER DEFAULT 0, media_type INTEGER)")
        return true
    }

    private fun scope(uri: Uri): Pair<String, Array<String>> {
        val seg = uri.pathSegments
        val kind = when {
            "images" in seg -> "image/%"
            "video" in seg -> "video/%"
            else -> "%"
        }
        val id = seg.lastOrNull()?.toLongOrNull()
        return if (id != null) "mime_type LIKE ? AND _id = ?" to arrayOf(kind, id.toString())
        else "mime_type LIKE ?" to arrayOf(kind)
    }

    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val (w, a) = scope(uri)
        return if (selection.isNullOrBlank()) w to a
        else "$w AND ($selection)" to (a + (args?.map { it } ?: emptyList()))
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val (w, a) = where(uri, selection, selectionArgs)
        val known = setOf("_id", "_data", "_display_name", "mime_type", "bucket_display_name", "bucket_id", "_size",
            "date_modified", "date_added", "datetaken", "duration", "width", "height", "relative_path", "title",
            "orientation", "is_pending", "media_type")
        val cols = projection?.map { if (it in known) it else "NULL AS \"$it\"" }?.toTypedArray()
        val c = db.query("files", cols, w, a, null, null, sortOrder?.takeIf { it.isNotBlank() })
        c.setNotificationUri(context!!.contentResolver, uri)
        return c
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        if (!v.containsKey("mime_type")) v.put("mime_type", if ("video" in uri.pathSegments) "video/mp4" else "image/jpeg")
        // An app on scoped storage names only the folder (relative path) and name; the store makes the file.
        if (v.getAsString("_data") == null && v.getAsString("relative_path") != null) {
            val file = File(Environment.getExternalStorageDirectory(), v.getAsString("relative_path") + v.getAsString("_display_name"))
            file.parentFile!!.mkdirs()
            file.createNewFile()
            v.put("_data", file.absolutePath)
            v.put("bucket_display_name", file.parentFile!!.name)
        }
        val id = db.insert("files", null, v)
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (w, a) = where(uri, selection, selectionArgs)
        return db.update("files", values, w, a)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (w, a) = where(uri, selection, selectionArgs)
        val n = db.delete("files", w, a)
        context!!.contentResolver.notifyChange(uri, null)
        return n
    }

    override fun getType(uri: Uri): String? =
        db.query("files", arrayOf("mime_type"), "_id = ?", arrayOf(uri.lastPathSegment), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    /** The file behind a row, as the store opens it for apps. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = db.query("files", arrayOf("_data"), "_id = ?", arrayOf(uri.lastPathSegment), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else null } ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    /** How many rows the store holds for a file path. */
    companion object
}
