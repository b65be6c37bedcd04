package jobs

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.CamcorderProfile
import android.preference.Preference
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.helper.PreferenceHelper
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.activities.camera.CameraActivity
import com.callalin.activities.pay.SelectPayTypeActivity
import com.callalin.activities.premium.BuyPremiumActivity
import com.callalin.activities.premium.PremiumStateActivity
import com.callalin.activities.setting.SettingPreferenceActivity
import com.callalin.service.InfoInitService
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The last screens of an older version, each started as its own old code starts it. */
@RunWith(RobolectricTestRunner::class)
class OldScreens3Test : ComposeDriver() {

    /** The old premium page, signed in through the login it opens. */
    private fun signedInPremiumPage(account: String): Activity {
        val buy = launch(Intent(app, BuyPremiumActivity::class.java).putExtra("QUERY_TYPE", 0))
        buy.findViewById<View>(ViewIds.tvNext)!!.performClick()
        launch(nextStarted(buy)!!)
        idle()
        mailLogin(account) { it }
        return buy
    }

    /** The pay-type sheet hands the way picked back to the premium page, which orders with it; the order stays unpaid. */
    @Test
    fun oldPayTypeSheetHandsThePickedTypeOn() {
        val buy = signedInPremiumPage("g-paytype@example.com")
        val sheet = launch(Intent(buy, SelectPayTypeActivity::class.java))
        sheet.findViewById<View>(ViewIds.layoutAlipay)!!.performClick()
        assertTrue(sheet.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)

        shadowOf(buy).callOnActivityResult(101, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
        settle()
        val uid = UserHelper.getUserInfo(app)!!.uid.toString()
        val orders = Backend.start().stateForTest().getAsJsonArray("orders").map { it.asJsonObject }
            .filter { it.get("uid").asString == uid }
        assertEquals(listOf("ZFB" to "PENDING"), orders.map { it.get("payType").asString to it.get("state").asString })
        assertFalse(PremiumHelper.isPremiumValid(app))
    }

    /** The premium state page, opened for a signed-in user who has not paid, shows no plan. */
    @Test
    fun oldPremiumStateShowsNoPlanForAnUnpaidUser() {
        val buy = signedInPremiumPage("g-state@example.com")
        val query = shadowOf(app).nextStartedService       // the sign-in asks for the premium state
        assertEquals(InfoInitService::class.java.name, query.component!!.className)
        Robolectric.buildService(InfoInitService::class.java, query).create().startCommand(0, 1)
        settle()
        assertTrue(PremiumHelper.getPremiumUserInfo(app)!!.isStateNone)
        val state = launch(Intent(buy, PremiumStateActivity::class.java))
        assertEquals("You have no premium plan", state.findViewById<TextView>(ViewIds.tv_hint)!!.text.toString())
        assertEquals(View.GONE, state.findViewById<View>(ViewIds.layoutPremium)!!.visibility)
        assertEquals(View.GONE, state.findViewById<View>(ViewIds.tvStorage)!!.visibility)
        state.findViewById<View>(ViewIds.iv_back)!!.performClick()
        assertTrue(state.isFinishing)
    }

    /** The old settings page (opened from the old user page) stores "hide in recent apps" and takes the task out of the recents. */
    @Test
    fun oldSettingsHideTheAppInRecents() {
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo())
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setAppTasks(listOf(task))
        val settings = launch(Intent(app, SettingPreferenceActivity::class.java))

        val key = app.getString(StringRes.hide_in_back_activity_key)
        val list = settings.findViewById<ListView>(android.R.id.list)!!
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Preference)?.key == key }
        list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        settle()

        assertTrue(PreferenceHelper.getInstance().getBoolean(key, false))
        assertTrue(shadowOf(task).isExcludedFromRecents)
    }

    /** The old camera screen: the shutter takes a picture, OK saves it in the cache and hands its path back. */
    @Test
    @Config(shadows = [JpegCamera::class])
    fun oldCameraHandsBackThePictureSavedInTheCache() {
        // The device: a back camera with a recording profile (the camera library reads one), its permission granted.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
            ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_LOW, 2, 2, 1_000_000, 30, 640, 480, 3, 96_000, 44_100, 1))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = launch(Intent(app, CameraActivity::class.java))
        val preview = surfaceIn(camera.findViewById(ViewIds.camera)!!)!!
        val holder = shadowOf(preview).fakeSurfaceHolder      // the display gives the preview its surface
        holder.callbacks.forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 640) }
        settle()

        camera.findViewById<View>(ViewIds.btnTake)!!.performClick()
        val ok = camera.findViewById<View>(ViewIds.btnOK)!!
        repeat(40) { if (ok.visibility != View.VISIBLE) settle(1) }
        assertEquals(View.VISIBLE, ok.visibility)                     // the picture is shown for a yes or a retake
        assertTrue(camera.findViewById<ImageView>(ViewIds.imagePreview)!!.drawable != null)
        ok.performClick()
        repeat(40) { if (!camera.isFinishing) settle(1) }

        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val photo = File(shadowOf(camera).resultIntent.getStringExtra("photo_take_path")!!)
        assertEquals(camera.cacheDir, photo.parentFile)
        assertArrayEquals(JpegCamera.JPEG, photo.readBytes())
    }

    private fun surfaceIn(view: View): SurfaceView? =
        view as? SurfaceView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { surfaceIn(g.getChildAt(it)) } }
}

/** A camera that hands over [JPEG] when its shutter fires (ShadowCamera leaves the 4-callback takePicture to the device). */
@Implements(Camera::class)
class JpegCamera : ShadowCamera() {
    @RealObject
    private lateinit var camera: Camera

    @Implementation
    protected fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, postview: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        shutter?.onShutter()
        jpeg?.onPictureTaken(JPEG, camera)
    }

    companion object {
        val JPEG: ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
    }
}
