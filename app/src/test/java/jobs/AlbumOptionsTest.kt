/*
 * Drives album management on home through Compose. Create, rename and trash write the "dir" table
 * that rows() reads back. A locked album and locked sub-albums open DirectoryLockActivity for a
 * result, and the test passes that result back to the starting activity itself. typePin presses
 * the View-based keypad's buttons. moreOf finds one album's overflow control. Locks are written
 * straight to the rows through DirectoryDao with a salted hash of the PIN, so no premium step is
 * needed to have one.
 */
package jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.test.*
import app.helper.AppUtils
import app.helper.HashUtil
import app.helper.PreferenceHelper
import app.resources.StringRes
import storage.StorageHelper
import com.callalin.activities.dir.compose.DirectoryDetailComposeActivity
import com.callalin.activities.lock.DirectoryLockActivity
import com.callalin.activities.premium.UpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.callalin.lock.app.AppLockManager
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Album options on the home screen: create, rename, trash, set/remove password, a locked album. */
@RunWith(RobolectricTestRunner::class)
// Wider than 320dp, a Compose dialog holding a text field never idles under Robolectric (robolectric#8460).
@Config(qualifiers = "w320dp-h1400dp")
class AlbumOptionsTest : MediaDriver() {

    /**
     * Resolves a string resource against the test's Application.
     */
    private fun s(id: Int) = app.getString(id)

    /**
     * Every album row has a more-options button, so requiring an ancestor with the album's text
     * picks that album's one.
     */
    private fun moreOf(album: String) =
        compose.onNode(hasContentDescription(s(StringRes.action_more_options)) and hasAnyAncestor(hasText(album)))

    @Test
    fun createRenameAndTrashAnAlbum() {
        // A returning user (vault folders made) whose default albums are gone sees the empty state.
        PreferenceHelper.getInstance().putBoolean2("has_created_default_dir", true)
        StorageHelper.refreshStorage(app)
        openHome()
        compose.onNodeWithText(s(StringRes.welcome_to_memories)).assertIsDisplayed()

        compose.onNodeWithText(s(StringRes.create_album)).performClick()
        // The dialog's only text field is found by its set-text action.
        compose.onNode(hasSetTextAction()).performTextInput("Trip")
        compose.onNodeWithText(s(StringRes.confirm)).performClick()
        settle()
        // Exactly one row means creating the album added neither a duplicate nor any default
        // album.
        assertEquals(listOf("Trip"), rows("dir").map { it["dir_name"] })
        compose.onNodeWithText("Trip").assertIsDisplayed()

        moreOf("Trip").performClick()
        compose.onNodeWithText(s(StringRes.rename)).performClick()
        settle()
        compose.onNode(hasSetTextAction()).performTextReplacement("Holiday")
        compose.onNodeWithText(s(StringRes.confirm)).performClick()
        settle()
        assertEquals(listOf("Holiday"), rows("dir").map { it["dir_name"] })
        compose.onNodeWithText("Holiday").assertIsDisplayed()

        moreOf("Holiday").performClick()
        compose.onNodeWithText(s(StringRes.delete)).performClick()
        settle()
        compose.onNodeWithText(s(StringRes.confirm)).performClick()
        settle()
        // Only rows with state 1 are checked, so a trashed row that stays in the table with
        // another state does not fail this.
        assertTrue(rows("dir", "state = 1").isEmpty())
        compose.onNodeWithText(s(StringRes.welcome_to_memories)).assertIsDisplayed()
    }

    private fun typePin(activity: Activity, pin: String) {
        // Collects every Button in the tree depth-first; any other view, TextViews included, adds
        // nothing.
        fun keys(v: View): List<Button> = when (v) {
            is Button -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { keys(v.getChildAt(it)) }
            else -> emptyList()
        }
        val all = keys(activity.window.decorView)
        // Each digit presses the first button whose text equals it; a digit with no button throws
        // NoSuchElementException.
        pin.forEach { d -> all.first { it.text == d.toString() }.performClick() }
        // Two rounds let the lock screen act on the PIN before the caller's asserts.
        settle(2)
    }

    @Test
    fun lockedAlbumRefusesAWrongPinOpensOnTheRightOneAndLosesItsPassword() {
        val home = openHome()
        // The first two "dir" rows are taken, so at least two albums must exist: one gets locked,
        // the other stays open.
        val (locked, other) = rows("dir").take(2)
        // An album locked earlier with PIN 1234: its row holds the salted hash.
        DirectoryDao.getInstance().updateDirPassword(app.contentResolver, locked["dir_id"], HashUtil.hashWithSalt("1234"), true)
        settle()

        // Setting a password is for premium users: the unpaid get the premium page.
        moreOf(other["dir_name"]!!).performClick()
        compose.onNodeWithText(s(StringRes.set_password)).performClick()
        settle()
        // For an unpaid user, set password starts UpgradeActivity instead of asking for a PIN.
        assertEquals(UpgradeActivity::class.java.name, nextStarted(home)!!.component!!.className)

        compose.onNodeWithText(locked["dir_name"]!!).performClick()
        settle()
        // The lock screen is started for a result, so the request is kept in order to hand the
        // result back to home later.
        var request = shadowOf(home).nextStartedActivityForResult
        assertEquals(DirectoryLockActivity::class.java.name, request.intent.component!!.className)
        var lock = launch(request.intent)
        typePin(lock, "0000")
        // A wrong PIN such as 0000 keeps the lock screen open and shows the incorrect-PIN text.
        assertFalse(lock.isFinishing)
        assertTrue(texts(lock).contains(s(StringRes.pin_error_incorrect)))
        typePin(lock, "1234")
        assertTrue(lock.isFinishing)
        // Robolectric does not route results between activities, so the lock's result code and
        // intent are delivered to home here; home then starts the album detail.
        shadowOf(home).receiveResult(request.intent, shadowOf(lock).resultCode, shadowOf(lock).resultIntent)
        settle()
        val detail = nextStarted(home)!!
        assertEquals(DirectoryDetailComposeActivity::class.java.name, detail.component!!.className)

        // Removing the password asks the PIN first, then unlocks the row.
        moreOf(locked["dir_name"]!!).performClick()
        compose.onNodeWithText(s(StringRes.remove_password)).performClick()
        settle()
        request = shadowOf(home).nextStartedActivityForResult
        lock = launch(request.intent)
        typePin(lock, "1234")
        shadowOf(home).receiveResult(request.intent, shadowOf(lock).resultCode, shadowOf(lock).resultIntent)
        settle()
        // is_locked is read back as text, and "0" shows the password was removed after the PIN
        // check.
        assertEquals("0", rows("dir", "dir_id = ?", locked["dir_id"]!!).single()["is_locked"])
        // The last start stays the PIN screen: the album does not open.
        assertEquals(DirectoryLockActivity::class.java.name, nextStarted(home)!!.component!!.className)
    }

    /** Inside an album, each locked sub-album asks its own PIN, also after another one was opened. */
    @Test
    fun eachLockedSubAlbumAsksItsPin() {
        val home = openHome()
        val parent = rows("dir").first()
        listOf("Inner A", "Inner B").forEach { name ->
            val sub = DirectoryInfo().apply {
                // The sub-albums hang off the first album through parentDirId and take the current
                // mode of AppLockManager.
                dirId = AppUtils.generateUuid(); directoryName = name; parentDirId = parent["dir_id"]; mode = AppLockManager.getModeName()
            }
            DirectoryDao.getInstance().insertOrUpdateDir(app.contentResolver, sub, true)
            // Both sub-albums share PIN 1234, so the last check shows that opening one does not
            // unlock the other.
            DirectoryDao.getInstance().updateDirPassword(app.contentResolver, sub.dirId, HashUtil.hashWithSalt("1234"), true)
        }
        val detail = openAlbum(home, parent["dir_name"]!!)

        waitForText("Inner A")
        tap(detail, "Inner A")
        // The lock for Inner A is started for a result from the detail screen, not from home.
        val request = shadowOf(detail).nextStartedActivityForResult
        val lock = launch(request.intent)
        typePin(lock, "1234")
        shadowOf(detail).receiveResult(request.intent, shadowOf(lock).resultCode, shadowOf(lock).resultIntent)
        settle()
        // After the right PIN the detail starts another DirectoryDetailComposeActivity for the
        // sub-album.
        assertEquals(DirectoryDetailComposeActivity::class.java.name, nextStarted(detail)!!.component!!.className)

        tap(detail, "Inner B")
        // Inner B asks for its PIN again even though Inner A was just opened.
        assertEquals(DirectoryLockActivity::class.java.name, nextStarted(detail)!!.component!!.className)
    }
}
