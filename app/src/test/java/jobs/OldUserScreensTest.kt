package jobs

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.resources.RawRes
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.activities.login.LoginDialog
import com.callalin.activities.wx.WxSubscribeActivity
import com.callalin.util.UserHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Issue 11 (group G): the old login dialog and the old profile screens, each started as its own old code starts it. */
@RunWith(RobolectricTestRunner::class)
class OldUserScreensTest : AppDriver() {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
            // Retrofit hands enqueued replies to the main thread only on a phone, which it tells by the VM's name.
            System.setProperty("java.vm.name", "Dalvik")
        }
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

        val saved = File(Environment.getExternalStorageDirectory(), "PhotoVault/qrcode.jpg")
        assertArrayEquals(app.resources.openRawResource(RawRes.ic_wx_code).readBytes(), saved.readBytes())
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ViewIds.tv_message)!!
        assertEquals(app.getString(StringRes.image_save_to, saved.path), toast.text.toString())
    }
}
