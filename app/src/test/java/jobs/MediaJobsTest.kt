/*
 * Drives the album and media features from the home screen under Robolectric, with the device's
 * media store and public folders played by MediaDriver. Tests put media in with deviceMedia or
 * hideInto, open an album with openAlbum, and act through Compose nodes, dialogs and views. They
 * then check the vault provider's "hidden" and "dir" rows and the files on disk. Each screen a
 * caller starts is launched by hand from the intent the caller recorded, and its result goes back
 * through receiveResult, so every step needs the previous screen's request intent. Private helpers
 * switch an album to list view, read the file names top to bottom and select single items.
 */
package jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import app.helper.AppUtils
import app.helper.MediaListCache
import app.resources.StringRes
import app.resources.ViewIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.dir.compose.DirectoryDetailComposeActivity
import com.callalin.activities.found.FindBackImageActivity
import com.callalin.activities.media.MediaPreviewActivity
import com.callalin.activities.media.MediaSelectionActivity
import com.callalin.activities.result.OperateSuccessComposeActivity
import com.callalin.activities.setting.FileInfoActivity
import com.callalin.activities.video.PlayerActivity2
import com.google.android.exoplayer2.SimpleExoPlayer
import com.callalin.provider.helper.HiddenDBHelper
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.compose.ui.test.SemanticsMatcher
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers

/** Albums and media, from the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h1400dp")
class MediaJobsTest : MediaDriver() {

    private fun s(id: Int) = app.getString(id)

    /** The album detail in list view (names shown), from the top bar's menu. */
    private fun listView() {
        // topBarActions sorts the actions left to right, so the last one is the rightmost; it
        // opens the menu that holds list view.
        topBarActions().last().performClick()
        compose.onNodeWithText(s(StringRes.list_view)).performClick()
        settle()
    }

    /**
     * Takes every node whose text contains .jpg or .mp4, orders them by their top edge and reads
     * the first text of each, giving the names as they run down the list.
     */
    private fun namesTopDown(): List<String> =
        compose.onAllNodes(hasText(".jpg", substring = true) or hasText(".mp4", substring = true)).fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].first().text }

    @Test
    fun captureAPhotoAndAVideoIntoTheCameraAlbum() {
        // Without camera and audio permission, the capture items would not reach the system
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val home = openHome()
        // Runs twice: once for a photo and once for a video.
        for ((item, action) in listOf(StringRes.take_photo to MediaStore.ACTION_IMAGE_CAPTURE, StringRes.record_video to MediaStore.ACTION_VIDEO_CAPTURE)) {
            compose.onNodeWithContentDescription(s(StringRes.add_media)).performClick()
            compose.onNodeWithText(s(item)).performClick()
            settle()
            // The system camera writes to the output the app hands it.
            val request = shadowOf(home).nextStartedActivityForResult
            assertEquals(action, request.intent.action)
            // The test writes 4096 bytes through the resolver to the output uri the app handed
            // over, as a camera app would.
            val out = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            app.contentResolver.openOutputStream(out)!!.use { it.write(ByteArray(4096) { i -> i.toByte() }) }
            // RESULT_OK with no data: the app has to read back the output it named itself.
            shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null)
            settle()
        }
        val hidden = rows("hidden")
        assertEquals(2, hidden.size)
        // Both captures land in one album, and that album has a row in the "dir" table.
        assertEquals(1, hidden.map { it["dest_dir"] }.distinct().size)
        assertTrue(rows("dir", "dir_id = ?", hidden[0]["dest_dir"]!!).isNotEmpty())
        // Sorting by file name must put the photo's row before the video's for the type check
        // below.
        hidden.forEach { assertEquals(4096L, File(it["_data"]!!).length()) }
        // Photo rows have type 1, video rows type 2.
        assertEquals(listOf("1", "2"), hidden.sortedBy { it["file_name"] }.map { it["type"] })
    }

    /** In the media picker: the grid fills from the store's query after the screen shows; select all once it has items, confirm. */
    private fun pickAll() {
        // The grid fills from the store only after the screen shows, so an early select-all can
        // select nothing; the loop taps select-all again each round until the confirm button
        // appears, for up to 10 seconds.
        compose.waitUntil(10_000) {
            if (compose.onAllNodesWithText(s(StringRes.confirm)).fetchSemanticsNodes().isEmpty()) {
                compose.onNodeWithContentDescription(s(StringRes.select_all)).performClick()
                settle(1)
            }
            compose.onAllNodesWithText(s(StringRes.confirm)).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText(s(StringRes.confirm)).performClick()
        settle()
    }

    @Test
    fun hideDeviceMediaIntoAnAlbumFromHome() {
        // The picker needs the media read permissions to query the store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val home = openHome()
        // The first "dir" row is used as the target album.
        val album = rows("dir").first()
        // Photos only: the picker now and then drops a made-up video as unreadable.
        val originals = listOf(deviceMedia("h1.jpg").first, deviceMedia("h2.jpg").first)
        compose.onNodeWithContentDescription(s(StringRes.add_media)).performClick()
        // Two nodes carry the add-media text; onLast picks the later one in the tree.
        compose.onAllNodesWithText(s(StringRes.add_media)).onLast().performClick()
        settle()
        val pickRequest = shadowOf(home).nextStartedActivityForResult
        val picker = launch(pickRequest.intent)
        assertTrue(picker is MediaSelectionActivity)
        pickAll()
        // The picker's result goes to home, which then starts the album picker for a result, read
        // on the next line.
        shadowOf(home).receiveResult(pickRequest.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
        val dirRequest = shadowOf(home).nextStartedActivityForResult
        val dirs = launch(dirRequest.intent)
        assertTrue(dirs is ComposeCustomDirPickerActivity)
        // onLast takes the later copy of the album name among the nodes that show it.
        compose.onAllNodesWithText(album["dir_name"]!!).onLast().performClick()
        settle()
        shadowOf(home).receiveResult(dirRequest.intent, shadowOf(dirs).resultCode, shadowOf(dirs).resultIntent)
        settle()
        val hidden = rows("hidden", "dest_dir = ?", album["dir_id"]!!)
        assertEquals(setOf("h1.jpg", "h2.jpg"), hidden.map { it["file_name"] }.toSet())
        // 2048 is deviceMedia's default size, so each vault copy is complete.
        hidden.forEach { assertEquals(2048L, File(it["_data"]!!).length()) }
        // Hiding from home copies; this path offers no deletion of the originals.
        originals.forEach { assertTrue(it.isFile) }
        // The album's card on home counts what it holds now.
        listOf(picker, dirs).forEach { it.windowManager.removeViewImmediate(it.window.decorView) }
        // The card's count text is formatted with 2, one for each photo just hidden.
        waitForText(app.getString(StringRes.items_count_format, 2))

        // From the album detail: its add button -> the picker -> the success page, which offers to
        // delete the originals it is handed.
        val third = deviceMedia("h3.jpg").second
        val detail = openAlbum(home, album["dir_name"]!!)
        // The add button is the clickable node nearest the bottom-right corner (largest bottom +
        // right); it is then found again by its node id.
        compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().maxBy { it.boundsInRoot.bottom + it.boundsInRoot.right }
            .let { fab -> compose.onNode(SemanticsMatcher("fab") { it.id == fab.id }).performClick() }
        // useUnmergedTree reaches the text node itself rather than a parent whose semantics merge
        // it.
        compose.onNode(hasText(s(StringRes.add_media)), useUnmergedTree = true).performClick()
        settle()
        val request = shadowOf(detail).nextStartedActivityForResult
        val picker2 = launch(request.intent)
        pickAll()
        shadowOf(detail).receiveResult(request.intent, shadowOf(picker2).resultCode, shadowOf(picker2).resultIntent)
        settle()
        // Select-all in the picker takes every device image: h1, h2 and h3 are still in the store,
        // because hiding from home copies them. That gives the two earlier rows plus three new
        // ones: 2 + 3 = 5.
        assertEquals(5, rows("hidden", "dest_dir = ?", album["dir_id"]!!).size)
        val success = nextStarted(detail)!!
        assertEquals(OperateSuccessComposeActivity::class.java.name, success.component!!.className)
        // The success page's extra is a key into MediaListCache; take returns the list stored
        // under that key.
        val handed = MediaListCache.take(success.getStringExtra("success_infos")!!)!!
        // Each handed item is a store uri; its _display_name shows the three device originals are
        // the ones handed over.
        assertEquals((originals.map { it.name } + "h3.jpg").toSet(), handed.map { uri ->
            app.contentResolver.query(uri as Uri, arrayOf("_display_name"), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        }.toSet())
        assertTrue(third in handed)
    }

    @Test
    fun hideWhatAnotherAppShares() {
        val home = openHome()
        // Home's window is removed at once, so only the share screens' Compose content is
        // searched.
        home.windowManager.removeViewImmediate(home.window.decorView)
        val album = rows("dir").first()
        val (_, first) = deviceMedia("shared1.jpg")
        val (_, second) = deviceMedia("shared2.jpg")
        // A multi-item share of two store uris, limited to this app's package.
        val send = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").setPackage(app.packageName)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(first, second))
        // single() needs exactly one activity of the app to take this share; setClassName then
        // makes the intent explicit for launch.
        val target = app.packageManager.queryIntentActivities(send, 0).single().activityInfo
        val share = launch(send.setClassName(app, target.name))
        // The share screen first asks for a target album, started for a result.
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
        // The share screen finishes once the shared files are hidden.
        assertTrue(share.isFinishing)
    }

    @Test
    fun albumDetailSortsByNameShowsTabsAndMakesASubAlbum() {
        val home = openHome()
        val album = rows("dir").first()
        val dirId = album["dir_id"]!!
        // Names are given out of order, so the sort by name has something to do.
        hideInto(dirId, "b.jpg", "c.mp4", "a.jpg")
        val detail = openAlbum(home, album["dir_name"]!!)
        assertTrue(detail is DirectoryDetailComposeActivity)
        listView()
        // The same rightmost menu, opened again, holds the sort choices.
        topBarActions().last().performClick()
        compose.onNodeWithText(s(StringRes.sort)).performClick()
        compose.onNodeWithText(s(StringRes.sort_by_name)).performClick()
        settle()
        // After the sort by name, the list reads a, b, c from top to bottom.
        assertEquals(listOf("a.jpg", "b.jpg", "c.mp4"), namesTopDown())

        // The add button (bottom right) offers a new album inside this one.
        compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().maxBy { it.boundsInRoot.bottom + it.boundsInRoot.right }
            .let { fab -> compose.onNode(SemanticsMatcher("fab") { it.id == fab.id }).performClick() }
        compose.onNode(hasText(s(StringRes.create_album)), useUnmergedTree = true).performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Inner")
        compose.onNodeWithText(s(StringRes.confirm)).performClick()
        settle()
        // single() needs exactly one album named Inner; its parent id must be the album it was
        // made in.
        assertEquals(dirId, rows("dir", "dir_name = ?", "Inner").single()["parent_dir_id"])
        // onFirst picks the earlier node with the albums tab's text.
        compose.onAllNodesWithText(s(StringRes.tab_albums)).onFirst().performClick()
        settle()
        compose.onNodeWithText("Inner").assertIsDisplayed()
        // The albums tab shows only sub-albums, so no file names are listed.
        assertEquals(emptyList<String>(), namesTopDown())
    }

    private fun pick(name: String) {
        // If select-all is not shown, selection mode is off; the second top-bar action from the
        // left turns it on, and the tap on the name then selects that file.
        if (compose.onAllNodesWithText(s(StringRes.select_all)).fetchSemanticsNodes().isEmpty()) topBarActions()[1].performClick()
        compose.onNodeWithText(name).performClick()
    }

    @Test
    fun albumDetailMovesToTheBinAndToAnotherAlbum() {
        val home = openHome()
        // take(2) and destructuring need at least two albums in the "dir" table; the second one is
        // the target of the move.
        val (album, other) = rows("dir").take(2)
        val dirId = album["dir_id"]!!
        hideInto(dirId, "t.jpg", "m.jpg")
        val detail = openAlbum(home, album["dir_name"]!!)
        listView()

        pick("t.jpg")
        compose.onNodeWithText(s(StringRes.delete)).performClick()
        // The first delete is the action; the last node with that text is the confirming button.
        compose.onAllNodesWithText(s(StringRes.delete)).onLast().performClick()
        settle()
        // The row is not removed: it stays with state -1, the value the bin test also filters on.
        assertEquals("-1", rows("hidden", "file_name = ?", "t.jpg").single()["state"])

        pick("m.jpg")
        compose.onNodeWithText(s(StringRes.move)).performClick()
        settle()
        // Move starts the album picker for a result, read from the detail screen's recorded
        // request.
        val request = shadowOf(detail).nextStartedActivityForResult
        val dirs = launch(request.intent)
        compose.onAllNodesWithText(other["dir_name"]!!).onLast().performClick()
        settle()
        shadowOf(detail).receiveResult(request.intent, shadowOf(dirs).resultCode, shadowOf(dirs).resultIntent)
        // The picker's window is removed, so the names searched afterwards are the detail
        // screen's.
        dirs.windowManager.removeViewImmediate(dirs.window.decorView)
        settle()
        assertEquals(other["dir_id"], rows("hidden", "file_name = ?", "m.jpg").single()["dest_dir"])
    }

    /** The device file a scoped-storage write put under DCIM/<album>/, and its media store row's path. */
    private fun deviceCopy(album: String, name: String): Pair<File, String?> {
        // The trailing slash matters: DeviceMediaStore.insert builds the file from relative_path +
        // _display_name, so "DCIM/Album/" + "u.jpg" gives DCIM/Album/u.jpg.
        val folder = "${Environment.DIRECTORY_DCIM}/$album/"
        val file = File(Environment.getExternalStorageDirectory(), folder + name)
        // Looks up the store row by name and relative path; the pair's second item is null if no
        // row exists.
        val data = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf("_data"), "_display_name = ? AND relative_path = ?", arrayOf(name, folder), null)!!
            .use { if (it.moveToFirst()) it.getString(0) else null }
        return file to data
    }

    /** Unhide (into a new folder, the one choice under scoped storage) */
    @Test
    fun albumDetailUnhidesToTheDevice() {
        val home = openHome()
        val album = rows("dir").first()
        // u.jpg's vault path is saved before unhiding, so its removal can be checked afterwards.
        val vaultFile = File(hideInto(album["dir_id"]!!, "u.jpg", "k.jpg").single { it["file_name"] == "u.jpg" }["_data"]!!)
        val detail = openAlbum(home, album["dir_name"]!!)
        listView()
        pick("u.jpg")
        compose.onNodeWithText(s(StringRes.unhide)).performClick()
        settle()
        // The unhide choice is a view in the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.tvUnhide)!!.performClick()
        settle()
        val (unhidden, row) = deviceCopy(album["dir_name"]!!, "u.jpg")
        // The bytes match deviceMedia's default content, so the copy on the device is exact.
        assertArrayEquals(ByteArray(2048) { it.toByte() }, unhidden.readBytes())
        assertEquals(unhidden.absolutePath, row)
        // Unhiding takes the photo out of the vault: its row and its vault file go.
        assertTrue(rows("hidden", "file_name = ?", "u.jpg").isEmpty())
        assertFalse(vaultFile.exists())
        assertEquals(listOf("k.jpg"), namesTopDown())
        // The hint passed to the next screen carries the count "1".
        assertEquals(app.getString(StringRes.cancel_folder_hint, "1"), nextStarted(detail)!!.getCharSequenceExtra("hint").toString())
    }

    /** Export */
    @Test
    fun albumDetailExportsACopyToTheDevice() {
        val home = openHome()
        val album = rows("dir").first()
        val vaultFile = File(hideInto(album["dir_id"]!!, "e.jpg").single()["_data"]!!)
        val detail = openAlbum(home, album["dir_name"]!!)
        listView()
        pick("e.jpg")
        compose.onNodeWithText(s(StringRes.export)).performClick()
        settle()
        val (exported, row) = deviceCopy(album["dir_name"]!!, "e.jpg")
        assertArrayEquals(ByteArray(2048) { it.toByte() }, exported.readBytes())
        assertEquals(exported.absolutePath, row)
        // Exporting copies: the photo stays in the vault and on the screen.
        assertEquals("1", rows("hidden", "file_name = ?", "e.jpg").single()["state"])
        assertTrue(vaultFile.isFile)
        assertEquals(listOf("e.jpg"), namesTopDown())
        // The export hint is formatted with the count 1.
        assertEquals(app.getString(StringRes.item_exported_successfully, 1), nextStarted(detail)!!.getCharSequenceExtra("hint").toString())
    }

    @Test
    fun previewPlaysTheVaultVideo() {
        val home = openHome()
        val album = rows("dir").first()
        // single() takes the one row the video produced.
        val row = hideInto(album["dir_id"]!!, "v.mp4").single()
        val detail = openAlbum(home, album["dir_name"]!!)
        listView()
        compose.onNodeWithText("v.mp4").performClick()
        settle()
        val preview = launch(nextStarted(detail)!!)
        // Play on the preview starts the player screen, which is launched from the intent the
        // preview recorded.
        preview.findViewById<View>(ViewIds.playButton)!!.performClick()
        val player = launch(nextStarted(preview)!!)
        assertTrue(player is PlayerActivity2)
        settle()
        // Robolectric decodes no video: the test checks what the program hands the player.
        val exo = ReflectionHelpers.getField<SimpleExoPlayer>(player, "player")
        // The private "player" field is read by reflection; the current item's uri must be the
        // vault file's path.
        assertEquals(row["_data"], exo.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertEquals(View.VISIBLE, player.findViewById<View>(ViewIds.playerView)!!.visibility)
        // The speed control in the player's controls opens its choices; 2.0x plays faster.
        val speed = player.findViewById<TextView>(ViewIds.tvPlaybackSpeed)!!
        speed.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Index 3 is the choice that the checks below expect to give a speed of 2.0 and the label
        // 2.0x.
        dialog.selectedIndex = 3
        // The choice applies only when the positive button is pressed.
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        settle()
        assertEquals(2.0f, exo.playbackParameters.speed)
        assertEquals("2.0x", speed.text.toString())
    }

    @Test
    fun recycleBinRestoresOneAndDeletesTheOtherForGood() {
        val home = openHome()
        val album = rows("dir").first()
        // Two photos went to the bin earlier.
        val hidden = hideInto(album["dir_id"]!!, "r.jpg", "d.jpg")
        // Both rows are put in the bin directly through the helper, skipping the screen.
        hidden.forEach { HiddenDBHelper.getInstance().markDeletedByFileId(app.contentResolver, it["file_id"], true) }
        settle()
        compose.onNodeWithText(s(StringRes.recently_deleted_title)).performClick()
        settle()
        // Clickable nodes inside a scrolling container, ordered row by row: top * 10000 + left
        // makes the top edge decide. Nodes at top 100 with left 0 and left 150 give 1000000 and
        // 1000150, and both come before any node at top 200 (2000000).
        fun items() = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top * 10000 + it.boundsInRoot.left }
        assertEquals(2, items().size)

        compose.onNodeWithText(s(StringRes.select)).performClick()
        // After select, the first item in reading order is picked and then recovered once OK
        // confirms.
        items().first().let { n -> compose.onNode(SemanticsMatcher("first") { it.id == n.id }).performClick() }
        compose.onNodeWithText(s(StringRes.recover)).performClick()
        compose.onNodeWithText(app.getString(android.R.string.ok)).performClick()
        settle()
        // Exactly one row is back in state 1, and its file is on disk.
        val restored = rows("hidden", "state = 1").single()
        assertTrue(File(restored["_data"]!!).isFile)

        compose.onNodeWithText(s(StringRes.select)).performClick()
        // onNode needs exactly one toggleable node, which is the remaining binned item once select
        // is on.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText(s(StringRes.delete)).performClick()
        compose.onNodeWithText(app.getString(android.R.string.ok)).performClick()
        settle()
        // Deleting for good removes the row, so only the restored file_id is left, and the deleted
        // file is gone from disk.
        assertEquals(listOf(restored["file_id"]), rows("hidden").map { it["file_id"] })
        hidden.filter { it["file_id"] != restored["file_id"] }.forEach { assertFalse(File(it["_data"]!!).exists()) }
        compose.onNodeWithText(s(StringRes.recycler_bin_empty)).assertIsDisplayed()
        // The success page says what was done and closes on OK.
        val success = launch(nextStarted(home)!!)
        assertTrue(success is OperateSuccessComposeActivity)
        compose.onNodeWithText(app.getString(StringRes.del_success_hint, "1")).assertIsDisplayed()
        // The note on local storage comes first, in a dialog of its own.
        compose.onNodeWithText(s(StringRes.local_storage_hint)).assertIsDisplayed()
        // The local-storage note is the last OK node, so it closes first; the second OK belongs to
        // the page, which then finishes.
        compose.onAllNodesWithText(s(StringRes.ok)).onLast().performClick()
        compose.onNodeWithText(s(StringRes.ok)).performClick()
        assertTrue(success.isFinishing)
    }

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
        // The state view starts the scan.
        find.findViewById<View>(ViewIds.tv_state)!!.performClick()
        settle()
        // single() means the scan added exactly one row for the file's path; its album carries the
        // lost-files name.
        val row = rows("hidden", "_data = ?", lost.path).single()
        assertEquals(s(StringRes.lost_file_name), rows("dir", "dir_id = ?", row["dest_dir"]!!).single()["dir_name"])
        val success = nextStarted(find)!!
        assertEquals(OperateSuccessComposeActivity::class.java.name, success.component!!.className)
        // The hint reports one file found, and the find screen finishes.
        assertEquals(app.getString(StringRes.image_find, "1"), success.getCharSequenceExtra("hint").toString())
        assertTrue(find.isFinishing)
    }

    @Test
    fun previewSharesShowsInfoAndMovesToTheBin() {
        val home = openHome()
        val album = rows("dir").first()
        hideInto(album["dir_id"]!!, "p1.jpg", "p2.jpg")
        val detail = openAlbum(home, album["dir_name"]!!)
        listView()
        compose.onNodeWithText("p1.jpg").performClick()
        settle()
        val preview = launch(nextStarted(detail)!!)
        assertTrue(preview is MediaPreviewActivity)

        preview.findViewById<View>(ViewIds.tvShare)!!.performClick()
        settle()
        // The share may come wrapped in a chooser; its EXTRA_INTENT holds the actual ACTION_SEND.
        val send = nextStarted(preview)!!.let { if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else it }
        assertEquals(Intent.ACTION_SEND, send.action)

        // Opens the more popup and calls its item listener directly with the item found by id.
        fun menu(id: Int) {
            preview.findViewById<View>(ViewIds.tvMore)!!.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
            settle()
        }
        menu(ViewIds.info)
        assertEquals(FileInfoActivity::class.java.name, nextStarted(preview)!!.component!!.className)

        val current = rows("hidden", "state = 1").map { it["file_name"] }
        menu(ViewIds.delete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        settle()
        // After the dialog is confirmed, one row is in the bin with state -1.
        assertEquals(1, rows("hidden", "state = -1").size)
    }
}
