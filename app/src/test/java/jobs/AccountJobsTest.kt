/*
 * Drives settings and the functions tab through home's UI. A switch and a slider write
 * PreferenceHelper values, which the tests read back by their resource keys. Theme and language
 * choices recreate the screen. Each function entry starts its own activity, which the tests check
 * from home's started intents.
 */
package jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.appcompat.app.AppCompatDelegate
import app.helper.PreferenceHelper
import app.resources.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.backup.BackupAndRestoreActivity
import com.callalin.activities.disguise.NewChangeIconActivity
import com.callalin.activities.found.FindBackImageActivity
import com.callalin.activities.lock.LockSettingActivity
import com.callalin.activities.migrate.DeviceMigrateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/**
 * Settings (theme and language recreate the screen) and the functions tab with its premium card, from
 * the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : ComposeDriver() {

    @Test
    fun settingsSwitchAndSlider() {
        openSettings()
        val alwaysDelete = app.getString(StringRes.always_delete)
        // The switch is matched as the toggleable node whose parent carries the label, and
        // scrolled into view before the click.
        compose.onNode(isToggleable() and hasParent(hasText(alwaysDelete))).performScrollTo().performClick()
        idle()
        // The key comes from the same string resource the screen uses, and the default false makes
        // an unwritten value fail.
        assertTrue(PreferenceHelper.getInstance().getBoolean(app.getString(StringRes.always_delete_key), false))
        tap(StringRes.slide_playing_gap)
        // SetProgress hands the action's lambda to the block; calling it with 7f moves the slider
        // as a drag would.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(7f) }
        tap(StringRes.ok)
        // The slider's 7f is stored as the Int 7.
        assertEquals(7, PreferenceHelper.getInstance().getInt(app.getString(StringRes.slide_playing_key), 0))
    }

    @Test
    fun settingsThemeAndLanguage() {
        val home = openSettings()
        tap(StringRes.theme)
        tap(StringRes.theme_dark)
        // Picking a theme recreates the activity, so the old home instance is destroyed and the
        // next check runs on the new one.
        assertTrue(home.isDestroyed)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(shows(StringRes.theme))
        tap(StringRes.language)
        tap("Deutsch")
        tap(StringRes.ok)
        // Choosing Deutsch and OK changes the JVM's default locale to German.
        assertEquals("de", Locale.getDefault().language)
        assertTrue(shows(StringRes.theme))
    }

    @Test
    fun functionEntriesOpenTheirFeatures() {
        val home = openHome()
        tap(StringRes.common_function)
        // The premium card of the unpaid, signed-out user.
        assertTrue(shows(StringRes.get_pro) && shows(StringRes.get_more_feaures) && shows(StringRes.view_now))
        // Each title is paired with the activity its entry must start, and the entries are tapped
        // in this order.
        mapOf(
            StringRes.setting_lock to LockSettingActivity::class.java,
            StringRes.setting_hide to NewChangeIconActivity::class.java,
            StringRes.find_back_photo to FindBackImageActivity::class.java,
            StringRes.backup_and_restore to BackupAndRestoreActivity::class.java,
            StringRes.device_migrate to DeviceMigrateActivity::class.java,
        ).forEach { (title, screen) ->
            tap(title)
            // nextStarted takes one started intent per tap, so an entry that starts nothing fails
            // on the !! here.
            assertEquals(screen.name, nextStarted(home)!!.component!!.className)
        }
        // No mail app here: contact support offers the support address to copy.
        tap(StringRes.contact_qq)
        // This is the latest dialog because nothing else opens one in this test.
        val contact = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(contact.isShowing)
        contact.dismiss()
        tap(StringRes.face_down_lock_title)
        // The face-down lock entry opens in place and shows its description, with no activity
        // started.
        assertTrue(shows(StringRes.enable_face_down_lock_desc))
    }
}
