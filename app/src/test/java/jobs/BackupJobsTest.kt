/*
 * Exercises backup, restore and moving the vault to another phone through their screens. The tests
 * run each started service themselves and wait on the texts the screen shows. Each test builds its
 * vault with vaultWithOnePhoto, which hides a file through Koin's FilePresenter and returns the
 * hidden path. loseTheVault then removes files and rows, so a restore has something to bring back.
 * Checks query the content providers directly, open the backup zip, or decode the new phone's QR
 * code with ZXing and hand the result to the old phone. The nested Documents provider serves a
 * temp folder's files for the document-picker flow.
 */
package jobs

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ImageView
import com.callalin.activities.migrate.DeviceMigrateActivity
import com.callalin.activities.migrate.NewDeviceActivity
import com.callalin.activities.migrate.OldDeviceActivity
import com.callalin.service.FileReceiveForegroundService
import com.callalin.service.FileSendForegroundService
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.helper.AppUtils
import app.helper.StoragePathUtil
import app.navigation.Screen
import app.resources.StringRes
import app.resources.ViewIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.backup.BackupAndRestoreActivity
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.service.BackUpService
import com.callalin.service.RestoreService
import contract.DirectoryContract
import contract.HiddenFileContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.annotation.Config
import android.os.Environment
import android.content.ContentProvider
import android.content.ContentValues
import android.os.ParcelFileDescriptor
import com.callalin.service.BackUpByUriService
import com.callalin.service.RestoreByUriService
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipFile

/**
 * Backup and restore (the services hand the work to their WorkManager workers) and moving
 * the vault to another phone, from home's functions tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class BackupJobsTest : AppDriver() {

    /**
     * Each test gets a WorkManager bound to its own Application, because the services pass their
     * work to workers.
     */
    @Before
    fun workManager() = freshWorkManager()

    /** The vault holds album "Trip" with one hidden photo, hidden through the program's FilePresenter. */
    private fun vaultWithOnePhoto(): String {
        // StatFs on the external storage root reports these block counts for the rest of the test.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        // The album id "trip" is the key that hiddenPaths and albumNames filter on.
        DirectoryDao.getInstance().insertOrUpdateDir(app.contentResolver, DirectoryInfo("Trip", "trip"), true)
        // The photo's text content is what the restore checks later compare the restored file
        // against.
        val photo = File(app.getExternalFilesDir(null), "Camera/beach.jpg").apply { parentFile!!.mkdirs(); writeText("sand and sea") }
        // Set by the listener's success callback and polled by waitFor, because hiding completes
        // later than this call returns.
        var done = false
        GlobalContext.get().get<FilePresenter>().hideFile("trip", listOf(MediaFileInfo(uri = Uri.fromFile(photo), path = photo.path)),
            object : com.callalin.interfaces.ProcessListenerAdapter() {
                override fun onStart() {}
                override fun onProgress(progress: Int) {}
                override fun onError(info: com.callalin.info.CopyInfo) {}
                override fun onSuccess(cancel: Boolean, vararg result: Any?) { done = true }
            })
        waitFor("the photo to be hidden") { done }
        // single() fails if hiding made no row, or more than one, under "trip".
        return hiddenPaths().single()
    }

    private fun hiddenPaths(): List<String> =
        app.contentResolver.query(HiddenFileContract.CONTENT_URI, arrayOf("_data"), "dest_dir = ?", arrayOf("trip"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun albumNames(): List<String> =
        app.contentResolver.query(DirectoryContract.CONTENT_URI, arrayOf("dir_name"), "dir_id = ?", arrayOf("trip"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    /** The phone loses its vault: files and rows are gone. */
    private fun loseTheVault() {
        // Deletes only the direct entries of the image folder; the !! fails if the folder cannot
        // be listed.
        File(AppUtils.getImageDir(app)).listFiles()!!.forEach { it.delete() }
        app.contentResolver.delete(HiddenFileContract.CONTENT_URI, null, null)
        // Every hidden-file row is deleted, but only the "trip" album row.
        app.contentResolver.delete(DirectoryContract.CONTENT_URI, "dir_id = ?", arrayOf("trip"))
    }

    private fun openBackupScreen(): Activity {
        val home = openHome()
        tap(home, app.getString(Screen.Functions.titleResId))
        tap(home, app.getString(StringRes.backup_and_restore))
        // The backup screen is launched from the intent home started when its entry was tapped.
        return launch(started(home, BackupAndRestoreActivity::class.java))
    }

    /**
     * The hint TextView carries the progress and result texts that the waits compare against.
     */
    private fun hint(screen: Activity) = screen.findViewById<TextView>(ViewIds.tv_hint)!!.text.toString()

    private fun click(screen: Activity, id: Int) {
        screen.findViewById<View>(id)!!.performClick()
        // Four settle rounds let the click's work reach the main looper before the next step.
        settle(4)
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        settle(4)
    }

    /**
     * The failure message carries the current hint, so a timeout shows what the screen said
     * instead.
     */
    private fun waitForHint(screen: Activity, text: String) = waitFor("\"$text\" (hint: ${hint(screen)})") { hint(screen) == text }

    @Test
    fun backUpToAFileSendItRestoreFromItAndDeleteIt() {
        // Devices with legacy external storage keep the backup in one file of the storage root.
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = vaultWithOnePhoto()
        val screen = openBackupScreen()

        click(screen, ViewIds.tv_backup)
        // The screen only starts BackUpService; the test runs that started service itself and then
        // waits for the hint.
        runStartedService(BackUpService::class.java)
        waitForHint(screen, app.getString(StringRes.backup_complete))
        val backup = File(StoragePathUtil.getBackupPath(app))
        // The backup zip must hold the hidden image under Image/ and the database under DataBase/.
        ZipFile(backup).use { zip ->
            assertTrue(zip.getEntry("Image/" + File(photo).name) != null)
            assertTrue(zip.getEntry("DataBase/sneaker.db") != null)
        }
        // The ?. call allows for no dialog having been shown.
        ShadowDialog.getLatestDialog()?.dismiss()

        click(screen, ViewIds.send_to_computer)
        confirmDialog()
        // The ACTION_SEND comes wrapped in a chooser, so it is read from the chooser's
        // EXTRA_INTENT.
        val chooser = shadowOf(screen).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(backup.name, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)

        loseTheVault()
        click(screen, ViewIds.tv_restore)
        runStartedService(RestoreService::class.java)
        // restore_complete is formatted with the restored count, "1" for the single photo.
        waitForHint(screen, app.getString(StringRes.restore_complete, "1"))
        assertEquals(listOf("Trip"), albumNames())
        // The restored file is read at its new hidden path and must hold the original text.
        assertEquals("sand and sea", File(hiddenPaths().single()).readText())

        click(screen, ViewIds.tvDeleteBackup)
        confirmDialog()
        // The file and the send row are polled, because the deletion can finish after the dialog
        // closes.
        waitFor("the backup to be deleted") { !backup.exists() }
        waitFor("the send row to hide") { screen.findViewById<View>(ViewIds.send_to_computer)!!.visibility == View.GONE }

        val autoBackup = screen.findViewById<SwitchCompat>(ViewIds.tv_auto_backup)!!
        // Auto backup starts unchecked. A fresh BackupAndRestoreActivity showing it checked after
        // one click shows the setting was stored, not only held by this view.
        assertFalse(autoBackup.isChecked)
        autoBackup.performClick()
        assertTrue(launch(Intent(app, BackupAndRestoreActivity::class.java)).findViewById<SwitchCompat>(ViewIds.tv_auto_backup)!!.isChecked)
    }


    @Test
    fun backUpToADocumentAndRestoreFromIt() {
        // Under scoped storage the backup is a document the user picks in the system's document picker.
        ShadowEnvironment.setIsExternalStorageLegacy(false)
        // Set before the provider is registered, because openFile reads it.
        Documents.dir = Files.createTempDirectory("documents").toFile()
        // The authority matches the document URI below, so the resolver routes that URI to
        // Documents.
        Robolectric.setupContentProvider(Documents::class.java, "jobs.documents")
        val document = Uri.parse("content://jobs.documents/backup.sbk")
        val photo = vaultWithOnePhoto()
        val screen = openBackupScreen()

        click(screen, ViewIds.tv_backup)
        val create = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.action)
        // Answers ACTION_CREATE_DOCUMENT with RESULT_OK and the document URI, as the picker would.
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(document))
        runStartedService(BackUpByUriService::class.java)
        waitForHint(screen, app.getString(StringRes.backup_complete))
        // The zip is opened from the folder behind the provider, under the URI's last segment.
        ZipFile(File(Documents.dir, "backup.sbk")).use { zip ->
            assertTrue(zip.getEntry("Image/" + File(photo).name) != null)
            assertTrue(zip.getEntry("DataBase/sneaker.db") != null)
        }
        ShadowDialog.getLatestDialog()?.dismiss()

        loseTheVault()
        // The grant on the picked document is kept, so the restore reads the last backup document with no picker.
        click(screen, ViewIds.tv_restore)
        runStartedService(RestoreByUriService::class.java)
        waitForHint(screen, app.getString(StringRes.restore_complete, "1"))
        assertEquals(listOf("Trip"), albumNames())
        assertEquals("sand and sea", File(hiddenPaths().single()).readText())
    }

    /** The system's document storage the picker hands documents from: the files of a folder. */
    class Documents : ContentProvider() {
        /**
         * One folder for every instance of the provider; each test sets it before use.
         */
        companion object { lateinit var dir: File }
        override fun onCreate() = true
        /**
         * Maps the URI's last path segment to a file in dir and opens it in the mode string the
         * caller passes, parsed by parseMode.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))
        /**
         * Only openFile and getType serve anything; every other operation answers null or 0.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: Uri) = "application/octet-stream"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
    }


    /** A file that is no backup is refused with the restore error, and nothing enters the vault. */
    @Test
    fun aCorruptBackupIsRefused() {
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = openBackupScreen()
        // The backup path now holds plain text, so the restore meets a file that is no zip.
        File(StoragePathUtil.getBackupPath(app)).writeText("not a backup at all")

        click(screen, ViewIds.tv_restore)
        runStartedService(RestoreService::class.java)
        // The hint must equal system_error formatted with the invalid-file text and the worker's
        // error tag.
        waitForHint(screen, app.getString(StringRes.system_error, app.getString(StringRes.restore_invalid_file), "WORKER_RESTORE_ERROR"))
        assertTrue(hiddenPaths().isEmpty())
    }

    /** The new phone shows its address as a QR code; the old phone reads it and sends its vault there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun moveTheVaultToAnotherPhoneOverTheLocalNetwork() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // The active network reports Wi-Fi transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val sent = vaultWithOnePhoto()
        val home = openHome()
        tap(home, app.getString(Screen.Functions.titleResId))
        tap(home, app.getString(StringRes.device_migrate))
        val migrate = launch(started(home, DeviceMigrateActivity::class.java))

        // The new phone: its receiver listens on a port and the screen shows ip:port as a QR code.
        click(migrate, ViewIds.tv_new_device)
        val newPhone = launch(started(migrate, NewDeviceActivity::class.java))
        val qr = newPhone.findViewById<ImageView>(ViewIds.iv_bar_code)!!
        // Kept so the wait needs a new BitmapDrawable, not the drawable the layout already set.
        val before = qr.drawable
        runStartedService(FileReceiveForegroundService::class.java)
        waitFor("the QR code of the open port") { qr.drawable is BitmapDrawable && qr.drawable !== before }
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        // getPixels copies every pixel row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // PURE_BARCODE tells ZXing the image holds only the code, so no search for it is needed.
        val scanned = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true))

        // The old phone: the camera reads the code, and the send service delivers every hidden file.
        click(migrate, ViewIds.tv_old_device)
        val oldPhone = launch(started(migrate, OldDeviceActivity::class.java)) as OldDeviceActivity
        // The decoded result goes straight to the old phone's handler in place of a camera scan.
        oldPhone.handleResult(scanned)
        var send: Intent? = null
        waitFor("the send service to be started") {
            // Drains started services until FileSendForegroundService turns up; any other service
            // is dropped, and break ends the loop when the queue is empty so waitFor polls again.
            while (send == null) send = (shadowOf(app).nextStartedService ?: break).takeIf { it.component?.className == FileSendForegroundService::class.java.name }
            send != null
        }
        // Robolectric starts no services itself, so the send service is built and given the found
        // intent here.
        Robolectric.buildService(FileSendForegroundService::class.java, send).create().startCommand(0, 1)
        // Ends on exactly one hidden row under "trip" whose path differs from the path that was
        // sent.
        waitFor("the photo to arrive") { hiddenPaths().singleOrNull()?.let { it != sent } == true }
        assertEquals("sand and sea", File(hiddenPaths().single()).readText())
        assertEquals(listOf("Trip"), albumNames())
    }

}

