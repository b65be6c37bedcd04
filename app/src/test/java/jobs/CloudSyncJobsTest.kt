package jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.callalin.activities.video.PlayerActivity2
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.util.Util
import org.junit.Assert.assertArrayEquals
import org.robolectric.util.ReflectionHelpers
import android.widget.TextView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import app.resources.ViewIds
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.media.MediaPreviewActivity
import com.callalin.util.PremiumHelper
import java.io.File
import android.widget.CompoundButton
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.callalin.util.UserHelper
import com.callalin.file.upload.FileSyncManager
import com.callalin.service.DeletedFileSyncWorker
import androidx.work.WorkManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.compose.ui.test.performClick
import com.callalin.activities.cloud.CloudSettingActivity
import com.callalin.activities.login.LoginActivity
import com.callalin.activities.premium.UpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Cloud sync settings from the album screen: sync stays off without Super Pro; with Super Pro the
 * vault goes up to the cloud and comes back.
 */
@RunWith(RobolectricTestRunner::class)
// By name: after the round trip, whose preview leaves the app's background work busy for a while, the
// next test's default albums came late.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CloudSyncJobsTest : ComposeDriver() {

    @Before
    fun workManager() = freshWorkManager()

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

    /**
     * A photo another app shares is hidden in the first album; the user signs in from the cloud
     * settings, the account is paid for Super Pro and auto sync goes on: the photo (and the [video]
     * hidden in the second album) goes up to the cloud. Gives the album's row, the photo's bytes and
     * the cloud settings screen.
     */
    private fun syncedPhoto(video: String? = null): Triple<Map<String, String?>, ByteArray, Activity> {
        val home = openHome()
        waitFor("the default albums") { rows("dir").isNotEmpty() }
        val album = rows("dir").first()
        val (photo, uri) = deviceMedia("d8.jpg")
        val original = photo.readBytes()
        share(uri, album)
        if (video != null) share(deviceMedia(video, video = true).second, rows("dir")[1])
        // Sign in from the cloud settings; the account is paid for Super Pro (the stand-in's test
        // call), which the upgrade page the plans link opens reads; then auto sync is turned on.
        val signedOut = openCloudSettings(home)
        signedOut.findViewById<CompoundButton>(ViewIds.autoSyncSwitch)!!.performClick()
        launch(nextStarted(signedOut)!!)
        idle()
        mailLogin("d8s@example.com") { it }
        Backend.start().setPaidPremiumForTest("d8s@example.com", "SUPER", 4, 1, 1L shl 30)
        val cloud = launch(signedOut.intent)
        cloud.findViewById<TextView>(ViewIds.tvViewPlan)!!.performClick()
        launch(nextStarted(cloud)!!).also { assertTrue(it is UpgradeActivity) }
        idle()
        assertTrue(PremiumHelper.isSuperProValid(app))
        cloud.findViewById<CompoundButton>(ViewIds.autoSyncSwitch)!!.performClick()
        waitFor("the upload", 30) { rows("hidden").all { it["url"] != null } }
        return Triple(album, original, cloud)
    }

    /** Another app shares the media at uri; the user picks the album to hide it in. */
    private fun share(uri: Uri, album: Map<String, String?>) {
        val send = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").setPackage(app.packageName)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(uri))
        val share = launch(send.setClassName(app, app.packageManager.queryIntentActivities(send, 0).single().activityInfo.name))
        val pick = shadowOf(share).nextStartedActivityForResult
        val dirs = launch(pick.intent)
        compose.onAllNodesWithText(album["dir_name"]!!).onLast().performClick()
        settle()
        shadowOf(share).receiveResult(pick.intent, shadowOf(dirs).resultCode, shadowOf(dirs).resultIntent)
        settle()
        dirs.windowManager.removeViewImmediate(dirs.window.decorView)
    }

    @Test
    fun cloudSyncRoundTrip() {
        val (album, original) = syncedPhoto(video = "d8.mp4")
        val state = Backend.start().stateForTest().toString()
        assertTrue("d8.jpg" in state && album["dir_id"]!! in state)
        // Back from the cloud: the photo's page in the album's preview, download.
        val preview = launch(Intent(app, MediaPreviewActivity::class.java).putExtra("pos", 0).putExtra("dir_id", album["dir_id"]))
        val before = rows("hidden", "file_name = ?", "d8.jpg").single()["_data"]
        preview.findViewById<TextView>(ViewIds.tvDownload)!!.performClick()
        waitFor("the download", 30) { rows("hidden", "file_name = ?", "d8.jpg").single()["_data"] != before }
        assertTrue(original.contentEquals(File(rows("hidden", "file_name = ?", "d8.jpg").single()["_data"]!!).readBytes()))

        // The synced video whose vault file is gone plays from the cloud, decrypted, and the
        // copy the player kept goes back into the vault when it is played again.
        val other = rows("dir")[1]
        val video = rows("hidden", "file_name = ?", "d8.mp4").single()
        val gone = video["_data"]!!
        val clip = File(gone).readBytes()
        File(gone).delete()
        fun play(): Activity {
            val videoPreview = launch(Intent(app, MediaPreviewActivity::class.java).putExtra("pos", 0).putExtra("dir_id", other["dir_id"]))
            videoPreview.findViewById<View>(ViewIds.playButton)!!.performClick()
            return launch(nextStarted(videoPreview)!!).also { assertTrue(it is PlayerActivity2) }
        }
        // Robolectric decodes no video: the test reads what the player's data source gives for the cloud file.
        val source = ReflectionHelpers.getField<DataSource.Factory>(play(), "dataSourceFactory").createDataSource()
        source.open(DataSpec(Uri.parse(video["url"])))
        val bytes = Util.readToEnd(source)
        source.close()
        assertArrayEquals(clip, bytes)
        play()
        waitFor("the video back in the vault", 30) { rows("hidden", "file_name = ?", "d8.mp4").single()["_data"] != gone }
        assertArrayEquals(clip, File(rows("hidden", "file_name = ?", "d8.mp4").single()["_data"]!!).readBytes())
    }

    /**
     * The sync after a photo was deleted from the cloud elsewhere (another phone of the account) takes it out of the
     * vault; a sync the server answers with no list keeps it.
     */
    @Test
    fun cloudDeletionLeavesTheVault() {
        // WorkManager runs the deletions' worker (it needs a network) once the device's network is validated.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val cloud = syncedPhoto().third
        val photo = rows("hidden", "file_name = ?", "d8.jpg").single()
        // A sync while the server no longer knows the session (it answers with no list) deletes nothing.
        waitFor("the upload's sync to end") { !FileSyncManager.getInstance().isSyncing() }
        val user = UserHelper.getUserInfo(app)!!
        val session = user.sessionKey
        ReflectionHelpers.setField(user, "sessionKey", "expired")
        fun syncRuns() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CloudStateSyncWorker_Unique").get()
        val earlier = syncRuns().map { it.id }
        DeletedFileSyncWorker.scheduleSync(app)
        waitFor("the sync to end") { syncRuns().any { it.id !in earlier && it.state.isFinished } }
        assertEquals(1, rows("hidden", "file_name = ?", "d8.jpg").size)
        assertTrue(File(photo["_data"]!!).exists())
        ReflectionHelpers.setField(user, "sessionKey", session)
        val delete = """{"sessionKey":"${UserHelper.getUserInfo(app)!!.sessionKey}","fileIdList":["${photo["file_id"]}"]}"""
        OkHttpClient().newCall(Request.Builder().url(Backend.start().baseUrl() + "vault/auth/cloud/file/delete.do")
            .post(delete.toRequestBody("application/json".toMediaType())).build()).execute().close()
        assertFalse(photo["file_id"]!! in Backend.start().stateForTest().toString())
        // The cloud settings start a sync: nothing to upload, so the deletions are reconciled.
        launch(cloud.intent)
        waitFor("the photo to leave the vault", 30) { rows("hidden", "file_name = ?", "d8.jpg").isEmpty() }
        assertFalse(File(photo["_data"]!!).exists())
    }
}
