package jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.helper.AppUtils
import app.resources.RawRes
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.activities.SelectTypeActivity
import com.callalin.activities.login.LoginDialog
import com.callalin.activities.user.EditNicknameActivity
import com.callalin.activities.user.UpdateUsernameActivity
import com.callalin.activities.user.UserInfoActivity
import com.callalin.activities.user.UserProfileActivity
import com.callalin.activities.wx.WxSubscribeActivity
import com.callalin.entity.request.UpdateNicknameRequest
import com.callalin.util.UserHelper
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The old login dialog and the old profile screens, each started as its own old code starts it. */
@RunWith(RobolectricTestRunner::class)
class OldUserScreensTest : AppDriver() {
    @After
    fun signOut() {
        UserHelper.logout(app)
    }

    /** The uid -> user map the stand-in keeps. */
    private fun serverUser(uid: Long) = Backend.start().stateForTest().getAsJsonObject("users").getAsJsonObject(uid.toString())

    /** Starts the screen [caller] asked for a result, runs [drive] on it and hands its result back. */
    private fun forResult(caller: Activity, drive: (Activity) -> Unit): Activity {
        val request = shadowOf(caller).nextStartedActivityForResult
        val callee = launch(request.intent)
        drive(callee)
        settle()
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
        settle()
        return callee
    }

    /** The login dialog's e-mail way: a code mailed to the address signs in and closes the dialog with the user. */
    private fun signIn(account: String): Activity {
        val dialog = launch(Intent(app, LoginDialog::class.java))
        dialog.findViewById<View>(ViewIds.mailSignUp)!!.performClick()
        settle()
        dialog.findViewById<EditText>(ViewIds.etAccount)!!.setText(account)
        dialog.findViewById<View>(ViewIds.btnSend)!!.performClick()
        settle()
        dialog.findViewById<EditText>(ViewIds.etCode)!!.setText(Backend.start().mailedCodeForTest(account)!!)
        dialog.findViewById<View>(ViewIds.btnVerify)!!.performClick()
        settle()
        return dialog
    }

    @Test
    fun loginDialogSignsInWithMailedCode() {
        val account = "g-dialog@example.com"
        val dialog = signIn(account)
        assertEquals(account, UserHelper.getUserInfo(app)!!.account)
        assertTrue(dialog.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
    }

    /** The subscribe page saves its QR code image to the PhotoVault folder and says where. */
    @Test
    fun wxSubscribeSavesTheQrCode() {
        val wx = launch(Intent(app, WxSubscribeActivity::class.java))
        wx.findViewById<View>(ViewIds.save_qr_code)!!.performClick()
        settle()

        // Below the status bar, the title bar still shows its title whole.
        val bar = (wx.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)
        assertTrue(bar.height >= bar.paddingTop + bar.findViewById<View>(ViewIds.tv_title)!!.height)

        val saved = File(Environment.getExternalStorageDirectory(), "PhotoVault/qrcode.jpg")
        assertArrayEquals(app.resources.openRawResource(RawRes.ic_wx_code).readBytes(), saved.readBytes())
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ViewIds.tv_message)!!
        assertEquals(app.getString(StringRes.image_save_to, saved.path), toast.text.toString())

        // With no folder to write into, the page says that the save failed.
        saved.parentFile!!.deleteRecursively()
        saved.parentFile!!.writeText("")
        wx.findViewById<View>(ViewIds.save_qr_code)!!.performClick()
        settle()
        val failure = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ViewIds.tv_message)!!
        assertEquals(app.getString(StringRes.image_save_fail), failure.text.toString())
    }

    /** The user page (as the old user tab opens it) sends the nickname typed on its edit screen to the server and keeps it. */
    @Test
    fun userInfoSavesTheEditedNickname() {
        signIn("g-nick@example.com")
        val info = launch(Intent(app, UserInfoActivity::class.java))
        info.findViewById<View>(ViewIds.tvNickname)!!.performClick()
        val edit = forResult(info) {
            assertTrue(it is EditNicknameActivity)
            it.findViewById<EditText>(ViewIds.etNickname)!!.setText(" Ann ")
            shadowOf(it).clickMenuItem(ViewIds.action_send)
        }

        assertTrue(edit.isFinishing)
        assertEquals("Ann", info.findViewById<TextView>(ViewIds.tvNickname)!!.text.toString())
        val user = UserHelper.getUserInfo(app)!!
        assertEquals("Ann", user.nickName)
        assertEquals("Ann", serverUser(user.uid).get("nickName").asString)
    }

    /** The change-account screen moves the account to a new address once the code mailed there is given. */
    @Test
    fun userInfoChangesTheAccountWithACode() {
        signIn("g-old@example.com")
        val info = launch(Intent(app, UserInfoActivity::class.java))
        info.findViewById<View>(ViewIds.tvChangeAccount)!!.performClick()
        val newAccount = "g-new@example.com"
        forResult(info) {
            assertTrue(it is UpdateUsernameActivity)
            it.findViewById<EditText>(ViewIds.etNewAccount)!!.setText(newAccount)
            it.findViewById<View>(ViewIds.btnSend)!!.performClick()
            settle()
            it.findViewById<EditText>(ViewIds.etCode)!!.setText(Backend.start().mailedCodeForTest(newAccount)!!)
            it.findViewById<View>(ViewIds.btnOk)!!.performClick()
        }

        val user = UserHelper.getUserInfo(app)!!
        assertEquals(newAccount, user.account)
        assertEquals(newAccount, serverUser(user.uid).get("account").asString)
        assertEquals(AppUtils.maskAccount(newAccount), info.findViewById<TextView>(ViewIds.tvAccount)!!.text.toString())
    }

    /** The avatar opens the source choice; an album photo, through the crop step, is uploaded as the user's avatar. */
    @Test
    fun userInfoUploadsAnAlbumPhotoAsAvatar() {
        signIn("g-avatar@example.com")
        val info = launch(Intent(app, UserInfoActivity::class.java))
        info.findViewById<View>(ViewIds.ivProfile)!!.performClick()
        forResult(info) {
            assertTrue(it is SelectTypeActivity)
            viewWithText(it.window.decorView, "Choose from album")!!.performClick()
        }
        val photo = File(app.cacheDir, "me.jpg").apply { writeBytes(app.resources.openRawResource(RawRes.ic_wx_code).readBytes()) }
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        forResult(info) {}
        settle()

        val user = UserHelper.getUserInfo(app)!!
        val url = serverUser(user.uid).get("profileUrl").asString
        assertTrue(url, user.profileUrl!!.endsWith(url))
    }

    /** Another user's page, opened by their chat id, shows their nickname; a report on them reaches the server. */
    @Test
    fun userProfileShowsAnotherUserAndReportsThem() {
        signIn("g-bea@example.com")
        ApiClient.getService().updateNickname(UpdateNicknameRequest().apply { setNickName("Bea") }).execute()
        val bea = UserHelper.getUserInfo(app)!!.uid
        UserHelper.logout(app)
        signIn("g-viewer@example.com")
        val me = UserHelper.getUserInfo(app)!!.uid

        val profile = launch(Intent(app, UserProfileActivity::class.java).putExtra("chat_id", "sneaker_$bea"))
        assertTrue(texts(profile).toString(), "Bea" in texts(profile))
        viewWithText(profile.window.decorView, app.getString(StringRes.tv_report_sb, "Bea"))!!.performClick()
        settle()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        settle()

        val report = Backend.start().stateForTest().getAsJsonArray("reports").last().asJsonObject
        assertEquals(me, report.get("reporterUid").asLong)
        assertEquals(bea, report.get("reporteeUid").asLong)
    }

    private fun viewWithText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) viewWithText(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
