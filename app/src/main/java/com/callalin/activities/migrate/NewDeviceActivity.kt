/*
 * Runs the receiving side of a device-to-device transfer. Once Wi-Fi and location permissions are
 * granted, it starts a foreground receive service and shows a QR code holding this device's
 * "ip:port" for the sending device to scan. The service reports socket, progress, success, cancel
 * and error events through local broadcasts. One receiver turns these events, plus system
 * connectivity changes, into a small state value and matching views. updateActionButton derives
 * the bottom button label and arrow animation from that state. The button's confirm dialog and
 * recycleData send a local cancel command, and the receiver writes straight to views, so binding
 * must be set before any broadcast arrives.
 */
package com.callalin.activities.migrate

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.ErrorLogHandler
import app.helper.WifiNameProvider
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import com.zenvaro.terence.sneaker.databinding.ActivityNewDeviceBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.service.FileReceiveForegroundService

@StabilityInferred(parameters = 0)
class NewDeviceActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initView; the receiver and every helper read it, so none of them may run before
     * initView.
     */
    private lateinit var binding: ActivityNewDeviceBinding
    /**
     * Pixel size of the QR image view, read once on the first global layout; it stays 0 until
     * then, and both QR renderings pass it to createQrCode.
     */
    private var width = 0
    private var height = 0
    private val tag = "NewDeviceActivity"
    /**
     * Set only in initConnectionInfo, after permissions are granted; SOCKET_OPEN joins it with the
     * reported port.
     */
    private lateinit var ipAddress: String
    /**
     * Text encoded in the QR code, "ip:port"; unset until initConnectionInfo runs.
     */
    private lateinit var link: String
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    private val permissionRequestCode = 101
    /**
     * The named states are distinct ints (-1, 1, 2, 0); error and canceled are terminal because
     * the receiver ignores every event once either is set.
     */
    private val errorState = -1
    private val canceledState = 1
    private val progressState = 2
    private var completeState = 0
    /**
     * Int.MIN_VALUE matches no named state, so before any event the receiver processes broadcasts
     * and updateActionButton treats the screen as not complete.
     */
    private var state = Int.MIN_VALUE

    /**
     * Sends a local broadcast carrying the cancel action; it is called from the button's confirm
     * dialog, on Wi-Fi loss, on COMMON_ERROR and from recycleData.
     */
    private fun sendCancelReceiveCommand() {
        AppUtils.sendLocalBroadcastAction(
            this,
            "com.callalin.RECEIVE_CANCEL_COMMAND_ACTION"
        )
    }

    /**
     * Needs granted permissions and a set binding; it is reached from initView or
     * onRequestPermissionsResult. It builds a provisional link with the default port and fills the
     * Wi-Fi name line, then starts the service, whose SOCKET_OPEN broadcast later replaces the
     * link.
     */
    private fun initConnectionInfo() {
        ipAddress = AppUtils.getIpAddress(true)
        AppUtils.logTagged(tag, ipAddress)
        // Default port; replaced once the service reports the opened socket's port
        link = "$ipAddress:17145"
        AppUtils.logTagged(tag, "link = $link")
        binding.tvWifiName.text =
            getString(
                StringRes.new_device_wifi_name,
                " " + WifiNameProvider.getWifiName(this@NewDeviceActivity)
            )

        startReceiveService()
    }

    private fun updateActionButton() {
        when (state) {
            progressState -> {
                binding.layoutMigrate.btnDone.text = getString(StringRes.cancel)
                // Progress broadcasts arrive repeatedly; returning while an animation is attached
                // keeps the slide running instead of restarting it on each update.
                if (binding.layoutMigrate.ivArrow.animation != null) {
                    return
                }
                // Slides the arrow horizontally from -10 to +25 px over 2000 ms, restarting until
                // the other branch calls clearAnimation.
                val translateAnimation: Animation = TranslateAnimation(-10f, 25f, 0f, 0f)
                translateAnimation.interpolator = LinearInterpolator()
                translateAnimation.duration = 2000
                translateAnimation.repeatCount = Animation.INFINITE
                translateAnimation.repeatMode = Animation.RESTART
                binding.layoutMigrate.ivArrow.startAnimation(translateAnimation)
            }
            else -> {
                binding.layoutMigrate.ivArrow.clearAnimation()
                // Error, canceled and the initial MIN_VALUE state all show Exit; only
                // completeState swaps the arrow for a check icon.
                if (state != completeState) {
                    binding.layoutMigrate.btnDone.text = getString(StringRes.exit)
                } else {
                    binding.layoutMigrate.ivArrow.setImageResource(
                        DrawableRes.ic_check_gray
                    )
                    binding.layoutMigrate.btnDone.text = getString(StringRes.migrate_complete)
                }
            }
        }
    }

    /**
     * Counterpart of showMessage; success, progress and connect events call it so an earlier
     * message disappears.
     */
    private fun clearStatusMessage() {
        binding.layoutMigrate.tvErrorHint.text = ""
        binding.layoutMigrate.layoutError.visibility = View.GONE
    }

    /**
     * One instance is registered both with the local manager and with the context, so it handles
     * service events and system connectivity changes; recycleData removes both registrations.
     */
    private val receiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                AppUtils.logTagged(tag, "action = ${intent!!.action}")
                // After a cancel or an error, later events, including a late success or progress,
                // leave the screen unchanged.
                if (state == canceledState || state == errorState) {
                    return
                }
                when (intent.action!!) {
                    "com.callalin_gif.secret_gallery.SOCKET_OPEN" -> {
                        // A missing extra makes the link read "ip:null", since the template prints
                        // null.
                        val port = intent.getStringExtra("server_port")
                        link = "$ipAddress:$port"
                        AppUtils.logTagged(tag, "port = $port")
                        // Redraws the QR with the actual port, using the sizes measured at layout.
                        binding.ivBarCode.setImageBitmap(
                            AppUtils.createQrCode(
                                link,
                                width,
                                height
                            )
                        )
                        AppUtils.setScreenBrightness(
                            this@NewDeviceActivity,
                            255
                        )
                        // Returns before updateActionButton and keeps the QR area visible, since
                        // no sender has connected yet.
                        return
                    }
                    ConnectivityManager.CONNECTIVITY_ACTION -> {
                        // Only a loss matters; while Wi-Fi stays connected the event is ignored.
                        // On loss the stats card replaces the QR, the service is told to cancel,
                        // and the screen enters the terminal error state.
                        if (!AppUtils.isWifiConnected(context)) {
                            binding.layoutContent.visibility = View.GONE
                            binding.layoutMigrate.cardTransferStats.visibility = View.VISIBLE
                            // Any exception from the broadcast is swallowed so the state change
                            // and message below still happen.
                            try {
                                sendCancelReceiveCommand()
                            } catch (e: Exception) {
                            }
                            setState(errorState)
                            showMessage(getString(StringRes.wifi_is_lost))
                            updateActionButton()
                        }
                        return
                    }
                    else -> {
                        // Every remaining action is a transfer event, so the QR area is hidden and
                        // the transfer card shown before dispatching.
                        binding.layoutContent.visibility = View.GONE
                        binding.layoutMigrate.cardTransferStats.visibility = View.VISIBLE
                        when (intent.action) {
                            "com.callalin_gif.secret_gallery.RECEIVE_SUCCESS" -> {
                                setState(completeState)
                                binding.layoutMigrate.tvFileProgress.text = ""
                                binding.layoutMigrate.tvState.text =
                                    getString(StringRes.receive_complete_n)
                                // Fills the bar on success whatever the last RECEIVE_PROGRESS
                                // value was.
                                binding.layoutMigrate.horizontalProgressBar.progress = 100
                                binding.layoutMigrate.tvOverallProgress.text =
                                    getString(StringRes.receive_complete_n)
                                clearStatusMessage()
                                AppUtils.logTagged(tag, "NEW_RECEIVE_SUCCESS")
                            }
                            "com.callalin_gif.secret_gallery.SINGLE_RECEIVE_PROGRESS" -> {
                                setState(progressState)
                                clearStatusMessage()
                                val totalInfo = intent.getStringExtra("progress")
                                binding.layoutMigrate.tvFileProgress.text = totalInfo
                            }
                            "com.callalin_gif.secret_gallery.SOCKET_CONNECTED" -> {
                                setState(progressState)
                                clearStatusMessage()
                                binding.layoutMigrate.tvState.text =
                                    getString(StringRes.connect_success)
                            }
                            "com.callalin_gif.secret_gallery.RECEIVE_CANCEL" -> {
                                setState(canceledState)
                                showMessage(getString(StringRes.receive_file_canceled))
                            }
                            "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH" -> {
                                setState(errorState)
                                showMessage(getString(StringRes.space_not_enough))
                            }
                            "com.callalin_gif.secret_gallery.COMMON_ERROR" -> {
                                setState(errorState)
                                val errorMsg = intent.getStringExtra("error_msg")
                                val errorCode = intent.getStringExtra("error_code")
                                // The flag arrives as a string; only the exact text "true" counts,
                                // and a missing extra counts as false.
                                val hasErrorLog = intent.getStringExtra("HAS_ERROR_LOG") == "true"
                                // Connected means the service's message and code from the extras
                                // are shown, either possibly null; otherwise the Wi-Fi-lost text
                                // is shown.
                                if (AppUtils.isWifiConnected(mActivity)) {
                                    showMessage(
                                        getString(
                                            StringRes.migrate_exception,
                                            errorMsg,
                                            errorCode
                                        )
                                    )
                                } else {
                                    showMessage(getString(StringRes.wifi_is_lost))
                                }
                                // Tells the service to stop; the error state set above already
                                // blocks any later events here.
                                sendCancelReceiveCommand()
                                if (hasErrorLog) {
                                    // The log is tagged with the reported error code, or
                                    // "MIGRATE_RECEIVE" when none came.
                                    ErrorLogHandler.uploadLatestLog(
                                        this@NewDeviceActivity,
                                        errorCode ?: "MIGRATE_RECEIVE"
                                    )
                                }
                            }
                            "com.callalin_gif.secret_gallery.RECEIVE_PROGRESS" -> {
                                setState(progressState)
                                clearStatusMessage()
                                val total = intent.getStringExtra("progress")
                                AppUtils.logTagged(tag, "progress =$total")
                                binding.layoutMigrate.tvState.text =
                                    getString(StringRes.receive_progress, total)
                                binding.layoutMigrate.tvOverallProgress.text =
                                    getString(StringRes.receive_progress, "$total  ")
                                // Example: "3/12" gives 3*100/12 = 25, and integer division makes
                                // "1/3" show 33. A null value gives [""] and a
                                // NumberFormatException, a total of 0 throws ArithmeticException,
                                // and text without "/" has no second part. Each failure is logged
                                // and the bar keeps its previous value.
                                try {
                                    // Progress arrives as "received/total"
                                    val done: List<String> =
                                        if (total != null) total.split("/") else listOf("")
                                    binding.layoutMigrate.horizontalProgressBar.progress =
                                        done[0].toInt() * 100 / done[1].toInt()
                                } catch (e: Exception) {
                                    CrashReporter.logException(e)
                                }
                            }
                        }
                    }
                }
                // Runs after every dispatched transfer event so the button and arrow follow the
                // new state; the SOCKET_OPEN and connectivity branches return before reaching it.
                updateActionButton()
            }
        }

    /**
     * Service events are received through LocalBroadcastManager, which is in-process and not
     * sticky. If this runs after the service announces its socket, the QR keeps the default port.
     */
    private fun registerReceivers() {
        val myFilter = IntentFilter("com.callalin_gif.secret_gallery.RECEIVE_SUCCESS")
        myFilter.addAction(
            "com.callalin_gif.secret_gallery.SOCKET_OPEN"
        )
        myFilter.addAction(
            "com.callalin_gif.secret_gallery.RECEIVE_PROGRESS"
        )
        myFilter.addAction("com.callalin_gif.secret_gallery.SOCKET_CONNECTED")
        myFilter.addAction(
            "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH"
        )
        myFilter.addAction("com.callalin_gif.secret_gallery.COMMON_ERROR")
        myFilter.addAction(
            "com.callalin_gif.secret_gallery.SINGLE_RECEIVE_PROGRESS"
        )
        myFilter.addAction("com.callalin_gif.secret_gallery.IP_SCANNED")
        myFilter.addAction("com.callalin_gif.secret_gallery.RECEIVE_CANCEL")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                receiver,
                myFilter
            )
        // Connectivity changes are system broadcasts, so they need a context registration rather
        // than the local manager.
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        this@NewDeviceActivity.registerReceiver(receiver, filter)
    }

    /**
     * Only stores the value; callers run updateActionButton afterwards for the views to follow.
     */
    private fun setState(newState: Int) {
        state = newState
    }

    /**
     * Used for errors and for the cancel notice alike, both in the same error area.
     */
    private fun showMessage(message: String?) {
        binding.layoutMigrate.tvErrorHint.text = message
        binding.layoutMigrate.layoutError.visibility = View.VISIBLE
    }

    private fun startReceiveService() {
        FileReceiveForegroundService.start(this)
    }

    /**
     * Only registers receivers; the service starts in initConnectionInfo, so nothing is received
     * before permissions are granted.
     */
    override fun initData() {
        registerReceivers()
    }

    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding =
            DataBindingUtil.setContentView(
                this,
                LayoutRes.activity_new_device
            )
        // View sizes are known only after layout; the listener removes itself on its first call so
        // sizes are measured once.
        binding.layoutContent.viewTreeObserver
            .addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.layoutContent.viewTreeObserver
                            .removeOnGlobalLayoutListener(
                                this
                            )
                        height = binding.ivBarCode.height
                        width = binding.ivBarCode.width
                        AppUtils.logTagged(
                            tag,
                            "mWidth = $width mHeight=$height"
                        )
                        // If permissions are not yet granted, link is still unset and reading it
                        // throws; the catch leaves the image empty until SOCKET_OPEN draws it.
                        try {
                            binding.ivBarCode.setImageBitmap(
                                AppUtils.createQrCode(
                                    link,
                                    width,
                                    height
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            )
        binding.layoutToolBar.ivBack.setOnClickListener(this)
        binding.layoutMigrate.btnDone.setOnClickListener(this)
        binding.layoutToolBar.tvTitle.setText(StringRes.i_am_new_device)
        binding.layoutMigrate.cardTransferStats.keepScreenOn =
            true
        // Starting layout: QR area visible, transfer card and error area hidden until the first
        // transfer event.
        binding.layoutContent.visibility = View.VISIBLE
        binding.layoutMigrate.cardTransferStats.visibility = View.GONE
        binding.layoutMigrate.btnDone.visibility =
            View.VISIBLE
        binding.layoutMigrate.layoutError.visibility = View.GONE
        AnalyticsUtil.logEvent("device_new_page", this@NewDeviceActivity)
        // All three permissions are needed. Otherwise a rationale dialog offers a request,
        // answered in onRequestPermissionsResult, or a denial dialog whose button finishes the
        // activity.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, permissions[2]) == PackageManager.PERMISSION_GRANTED
        ) {
            initConnectionInfo()
        } else {
            AppUtils.showActionDialog(
                this,
                StringRes.permission_required,
                getString(StringRes.location_permission_rationale_new_device),
                StringRes.request,
                StringRes.cancel,
                { _, _ ->
                    ActivityCompat.requestPermissions(
                        this,
                        permissions,
                        permissionRequestCode
                    )
                },
                { _, _ ->
                    AppUtils.showMessageDialog(this,
                        getString(StringRes.permission_denied),
                        getString(StringRes.location_permission_denied_explanation_new_device),
                        { _, _ -> finish() })
                }
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.iv_back -> onBackPressed()
            // Outside the progress state the button just closes the screen. During a transfer a
            // confirm dialog sends the cancel command before finishing, and dismissing it leaves
            // the transfer running.
            ViewIds.btn_done ->
                if (state != progressState) {
                    finish()
                } else {
                    AppUtils.showActionDialog(
                        this,
                        StringRes.device_migrate,
                        getString(StringRes.confirm_cancel_transfer),
                        StringRes.confirm,
                        StringRes.cancel,
                        { dialog, which ->
                            sendCancelReceiveCommand()
                            finish()
                        },
                        null
                    )
                }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An empty result, as when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                initConnectionInfo()
            } else {
                AppUtils.showMessageDialog(this,
                    getString(StringRes.permission_denied),
                    getString(StringRes.location_permission_denied_explanation_new_device),
                    { _, _ -> finish() })
            }
        }
    }

    /**
     * Undoes both registrations from registerReceivers, then sends the cancel command.
     */
    override fun recycleData() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        unregisterReceiver(receiver)
        sendCancelReceiveCommand()
    }
}
