package jobs

import android.content.ComponentName
import android.content.pm.PackageManager
import android.webkit.WebView
import app.helper.PreferenceHelper
import app.navigation.Screen
import app.resources.StringRes
import app.resources.ViewIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.disguise.FlabbyBirdActivity
import com.callalin.activities.disguise.NewChangeIconActivity
import com.callalin.activities.premium.UpgradeActivity
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.activities.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** F: the disguised launcher icon, the bird game that hides the vault, and the in-app web pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class DisguiseJobsTest : AppDriver() {

    private fun aliasState(name: String) = app.packageManager.getComponentEnabledSetting(ComponentName(app, name))

    /** An unpaid user who picks another icon is sent to the upgrade page; the launcher icon stays. */
    @Test
    fun changingTheIconIsForPremiumUsers() {
        val home = openHome()
        tap(home, app.getString(Screen.Functions.titleResId))
        tap(home, app.getString(StringRes.setting_hide))
        val icons = launch(started(home, NewChangeIconActivity::class.java))
        tap(icons, app.getString(StringRes.app_name), nth = 1)
        started(icons, UpgradeActivity::class.java)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, aliasState("com.zenvaro.terence.sneaker.splash"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, aliasState("com.zenvaro.terence.sneaker.dark"))
    }

    /** With the bird icon on, the launcher opens the game; a long press on the bird leads home. */
    @Test
    fun theBirdGameHidesTheVaultUntilALongPress() {
        PreferenceHelper.getInstance().putInt2("launch_times", 1)
        app.packageManager.setComponentEnabledSetting(ComponentName(app, "com.zenvaro.terence.sneaker.fake"),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        app.packageManager.setComponentEnabledSetting(ComponentName(app, "com.zenvaro.terence.sneaker.splash"),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        // The game draws a frame on every vsync; frames come only as the test's clock moves on.
        ShadowChoreographer.setPaused(true)

        val game = follow(launcherIntent())
        assertTrue(game is FlabbyBirdActivity)
        game.findViewById<android.view.View>(ViewIds.birdView)!!.performLongClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        settle(4)
        started(game, NewHomeActivity::class.java)
        assertTrue(game.isFinishing)
    }

    /** The functions tab's lost-files note opens its page, served by the backend, in the in-app browser. */
    @Test
    fun theLostFilesNoteOpensItsWebPage() {
        val home = openHome()
        tap(home, app.getString(Screen.Functions.titleResId))
        tap(home, app.getString(StringRes.lost_note_title))
        val page = launch(started(home, WebViewActivity::class.java))
        val url = shadowOf(page.findViewById<WebView>(ViewIds.wv_web_view)!!).lastLoadedUrl
        assertTrue(url, url.startsWith(Backend.start().baseUrl() + "prevent_lost_hint.html?"))
    }
}
