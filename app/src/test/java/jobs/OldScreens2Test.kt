package jobs

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.activities.result.OperateSuccessActivity
import com.callalin.activities.setting.CheckCodeActivity
import com.callalin.activities.setting.InfoActivity
import com.callalin.network.SneakerService
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.activities.disguise.ChangeIconActivity
import com.callalin.activities.disguise.DisguiseSettingActivity
import com.callalin.activities.disguise.FlabbyBirdActivity
import com.callalin.activities.premium.BuyPremiumActivity
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** More screens of an older version, each started as its own old code starts it. */
@RunWith(RobolectricTestRunner::class)
class OldScreens2Test : ComposeDriver() {

    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        settle()
    }

    private fun clickRow(activity: Activity, position: Int) {
        val list = activity.findViewById<RecyclerView>(ViewIds.recycler_view)!!
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** The old premium page (its extra QUERY_TYPE) lists the backend's plans; a purchase asks for a sign-in, then stays unpaid. */
    @Test
    fun oldPremiumPageListsPlansAndAPurchaseStaysUnpaid() {
        val buy = launch(Intent(app, BuyPremiumActivity::class.java).putExtra("QUERY_TYPE", 0))
        val plans = buy.findViewById<RecyclerView>(ViewIds.typeRecyclerView)!!
        assertEquals(3, plans.adapter!!.itemCount)

        buy.findViewById<View>(ViewIds.tvNext)!!.performClick()
        launch(nextStarted(buy)!!)
        idle()
        mailLogin("g-buy@example.com") { it }
        buy.findViewById<View>(ViewIds.tvNext)!!.performClick()
        settle()

        val uid = UserHelper.getUserInfo(app)!!.uid.toString()
        val orders = Backend.start().stateForTest().getAsJsonArray("orders").map { it.asJsonObject }
        assertEquals(listOf("PENDING"), orders.filter { it.get("uid").asString == uid }.map { it.get("state").asString })
        assertFalse(PremiumHelper.isPremiumValid(app))
    }

    /** The old icon list switches the launcher alias to the one picked (the calculator). */
    @Test
    fun oldIconListSwitchesTheLauncherAlias() {
        val icons = launch(Intent(app, ChangeIconActivity::class.java))
        clickRow(icons, 4)
        confirmLatestDialog()

        val pm = app.packageManager
        fun state(alias: String) = pm.getComponentEnabledSetting(ComponentName(app.packageName, "com.zenvaro.terence.sneaker.$alias"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("calculator"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("splash"))
        assertTrue(icons.isFinishing)
    }

    /** Picking the bird icon opens the disguise settings; after the bird tutorial, the disguise is turned on. */
    @Test
    fun oldDisguiseSettingTurnsOnAfterTheTutorial() {
        val icons = launch(Intent(app, ChangeIconActivity::class.java))
        clickRow(icons, 3)
        val setting = launch(nextStarted(icons)!!)
        assertTrue(setting is DisguiseSettingActivity)

        setting.findViewById<SwitchCompat>(ViewIds.tv_switch)!!.performClick()
        confirmLatestDialog()
        val tutor = shadowOf(setting).nextStartedActivityForResult
        assertEquals(FlabbyBirdActivity::class.java.name, tutor.intent.component!!.className)
        assertTrue(tutor.intent.getBooleanExtra("is_tutor", false))
        shadowOf(setting).receiveResult(tutor.intent, Activity.RESULT_OK, null)
        settle()
        confirmLatestDialog()

        assertTrue(setting.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(setting).resultCode)
    }

    /** The old code check, started with the "account" extra, mails a code through the backend and accepts it. */
    @Test
    fun oldCodeCheckAcceptsTheMailedCode() {
        val account = "g-check@example.com"
        val check = launch(Intent(app, CheckCodeActivity::class.java).putExtra("account", account))
        val mobile = check.findViewById<EditText>(ViewIds.et_mobile)!!
        assertEquals(account, mobile.text.toString())
        assertFalse(mobile.isEnabled)

        check.findViewById<View>(ViewIds.tv_send)!!.performClick()
        settle()
        val code = Backend.start().mailedCodeForTest(account)!!
        check.findViewById<EditText>(ViewIds.et_check_code)!!.setText(code)
        check.findViewById<View>(ViewIds.tv_next)!!.performClick()
        settle()

        assertTrue(check.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(check).resultCode)
    }

    /** The old success page shows the "hint" message it is started with; its button opens the lost-files help page. */
    @Test
    fun oldSuccessPageShowsItsMessage() {
        val done = launch(Intent(app, OperateSuccessActivity::class.java).putExtra("hint", "3 photos hidden"))
        assertEquals("3 photos hidden", done.findViewById<TextView>(ViewIds.tv_message)!!.text.toString())

        done.findViewById<View>(ViewIds.btn_confirm)!!.performClick()
        assertTrue(nextStarted(done)!!.getStringExtra("url")!!.startsWith(SneakerService.LOST_HINT))
        // The page slides out (500 ms), then closes.
        settle(3)
        assertTrue(done.isFinishing)
    }

    /** The old cautions page shows its title and closes from its back arrow. */
    @Test
    fun oldCautionsPageShowsAndCloses() {
        val info = launch(Intent(app, InfoActivity::class.java))
        assertTrue(app.getString(StringRes.cautions) in texts(info))
        info.findViewById<View>(ViewIds.iv_back)!!.performClick()
        assertTrue(info.isFinishing)
    }
}
