/*
 * Runs the sending side of a device-to-device migration: it scans a QR code holding "ip:port",
 * checks that the address can be reached, starts the file send, and then shows the sender's
 * progress. Broadcasts from the sending side all arrive in one receiver, which changes a small
 * integer state between connecting, complete, paused and failed. The state is assigned only in
 * setState, and updateActionButton reads it afterwards to choose the bottom-button label and the
 * arrow animation. The address is kept in targetIp and port and saved through TransferTracker, so
 * a new intent or a recreated screen can reload it. Scanning starts on resume or after permissions
 * are granted, and it stops on pause or when the transfer layout is shown.
 */
package com.callalin.activities.migrate

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.zxing.Result
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.ErrorLogHandler
import app.helper.FileSendLauncher
import app.helper.NetworkConnectivityChecker
import app.helper.ThemeColors
import app.helper.TransferTracker
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.RawRes
import app.resources.StringRes
import app.resources.ViewIds
import com.zenvaro.terence.sneaker.databinding.ActivityOldDeviceBinding
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.service.FileSendForegroundService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * 旧设备界面
 */
class OldDeviceActivity : Activity(), ZXingScannerView.ResultHandler, View.OnClickListener {

    /**
     * Screen state codes read by setState, updateActionButton, updateStatusTextColor and the done
     * button; completeState (0) is declared below with them.
     */
    private val failedState = -1
    private val pausedState = 1
    private val connectingState = 2
    private val logTag = "OldDeviceActivity"
    private lateinit var binding: ActivityOldDeviceBinding
    /**
     * Starts outside every state code, so before any broadcast the done button takes its else
     * branch (cancel and finish) and updateActionButton shows the cancel-migration label.
     */
    private var state = Integer.MIN_VALUE
    private val permissionRequestCode = 101
    /**
     * Address of the receiving device, filled from the QR code or from TransferTracker;
     * startTransfer and the resume/restart dialog send to it.
     */
    private var targetIp = ""
    private var port = 0
    private var completeState = 0

    private var startTime=0L

    /**
     * Once SEND_SUCCESS sets this, the receiver returns at its top for every later broadcast,
     * including connectivity changes, so the success screen is not overwritten.
     */
    private var sendCompleted = false

    override fun onClick(v: View?) {
        when(v?.id) {
            ViewIds.iv_back -> onBackPressed()

            ViewIds.btn_done -> {
                // While connecting, the user must confirm first; in the complete state the screen
                // just closes; in any other state (failed, paused or not yet started) a cancel is
                // broadcast without asking.
                when (state) {
                    connectingState -> {
                        AppUtils.showActionDialog(
                            this, StringRes.device_migrate,
                            this.getString(StringRes.confirm_cancel_transfer),
                            StringRes.confirm, StringRes.cancel,
                            { _, _ ->
                                sendCancelCommand()
                                finish()
                            },
                            null
                        )
                    }
                    completeState -> {
                        finish()
                    }
                    else -> {
                        sendCancelCommand()
                        finish()
                    }
                }
            }

            // Goes back to scanning: the camera is restarted and this screen is attached again as
            // result handler, then the scan layout replaces the transfer layout.
            ViewIds.btn_retry -> {
                binding.scanView.startCamera()
                binding.scanView.setResultHandler(this)
                binding.layoutScan.visibility = View.VISIBLE
                binding.layoutMigrate.root.visibility=View.GONE
            }
        }
    }

    /**
     * 发送取消命令到后台服务
     */
    private fun sendCancelCommand() {
        // The cancel reaches the sending side as a local broadcast action, so this screen needs no
        // reference to the service itself.
        AppUtils.sendLocalBroadcastAction(this, "com.callalin.SEND_CANCEL_COMMAND_ACTION")
        TransferTracker.resetConnection(applicationContext)
    }

    /**
     * One receiver serves both registrations made in registerReceivers: app-local actions from the
     * sending side and the system connectivity broadcast. It is delivered on the main thread, so
     * it writes to the binding directly.
     */
    private val receiver = object : BroadcastReceiver() {

        /**
         * 隐藏取消按钮
         */
        private fun hideCancelView(activity: OldDeviceActivity) {
            // Used only for the delayed SEND_CANCEL handling: the paused state hides the retry
            // button, and the error hint shows the cancelled message.
            activity.setState(pausedState)
            activity.showError(activity.getString(StringRes.send_cancel))
            activity.binding.layoutMigrate.cardTransferStats.visibility=View.GONE
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            // Both the intent and its action are treated as non-null; a null here throws.
            val action = intent!!.action!!
            AppUtils.logTagged(logTag, "action = $action")
            
            if (sendCompleted){
                AppUtils.logTagged(logTag,"Send completed returning")
                return
            }

            when (action) {
                "android.net.conn.CONNECTIVITY_CHANGE" -> {
                    // Only a loss of Wi-Fi is handled, and it is shown as a failure. Unlike
                    // COMMON_ERROR, no cancel is sent here, and getting Wi-Fi back changes
                    // nothing.
                    if (!AppUtils.isWifiConnected(context)) {
                        showError(this@OldDeviceActivity.getString(StringRes.wifi_is_lost))
                        setState(failedState)
                    }
                }

                "com.callalin_gif.secret_gallery.SEND_SUCCESS" -> {
                    // The arrow becomes a check mark, the per-file text is cleared and the bar is
                    // forced to 100, whatever the last SEND_PROGRESS value was.
                    setState(completeState)
                    binding.layoutMigrate.ivArrow.setImageResource(DrawableRes.ic_check_gray)
                    binding.layoutMigrate.tvFileProgress.text=""
                    binding.layoutMigrate.tvState.text = getString(StringRes.send_success)
                    binding.layoutMigrate.horizontalProgressBar.progress = 100
                    binding.layoutMigrate.tvOverallProgress.text = getString(StringRes.migrate_success)
                    showTransferView()

                    AppUtils.logTagged(logTag,"time used = ${System.currentTimeMillis() - startTime}")

                    // showTransferView has just made the statistics card visible, so it is hidden
                    // again for the success screen.
                    binding.layoutMigrate.cardTransferStats.visibility=View.GONE

                    sendCompleted=true
                }

                "com.callalin_gif.secret_gallery.SINGLE_SEND_PROGRESS"->{
                    // The progress extra goes into the text exactly as sent; it is not parsed
                    // here, unlike SEND_PROGRESS.
                    setState(connectingState)
                    val progress = intent.getStringExtra("progress")
                    binding.layoutMigrate.tvFileProgress.text=getString(StringRes.current_file_progress,progress)
                    showTransferView()
                }

                "com.callalin_gif.secret_gallery.TRANSFER_INFO" -> {
                    // 显示详细的传输信息
                    binding.layoutMigrate.cardTransferStats.visibility = View.VISIBLE
                    
                    // Missing extras fall back to an empty name and to 0 for size, speed and time.
                    // This action fills the card but leaves the state unchanged.
                    val currentFile = intent.getStringExtra("current_file") ?: ""
                    binding.layoutMigrate.tvFileName.text = getString(StringRes.current_file_name, currentFile)
                    
                    val totalSize = intent.getLongExtra("total_file_size", 0L)
                    binding.layoutMigrate.tvTotalSize.text = getString(StringRes.total_size, TransferTracker.formatBytes(totalSize))
                    
                    // 显示传输速度
                    val speed = intent.getLongExtra("transfer_speed", 0L)
                    binding.layoutMigrate.tvTransferSpeed.text = getString(StringRes.transfer_speed, TransferTracker.formatSpeed(this@OldDeviceActivity, speed))
                    
                    // 显示预估时间
                    val estimatedTime = intent.getLongExtra("estimated_time", 0L)
                    binding.layoutMigrate.tvEstimatedTime.text = getString(StringRes.estimated_time, TransferTracker.formatDuration(this@OldDeviceActivity, estimatedTime))
                }

                "com.callalin_gif.secret_gallery.PREPARING_FILE" -> {
                    // Preparing a file and a connected socket both count as connecting, so the
                    // cancel label and the arrow animation start before any progress arrives.
                    setState(connectingState)
                    binding.layoutMigrate.tvState.text=getString(StringRes.preparing_file)
                    showTransferView()
                }

                "com.callalin_gif.secret_gallery.SEND_CANCEL" -> {
                    // The paused state and hidden transfer layout are applied one second later,
                    // and the action button is updated again at that point.
                    binding.layoutMigrate.root.postDelayed({
                        hideCancelView(this@OldDeviceActivity)
                        updateActionButton()
                    }, 1000)
                }

                "com.callalin_gif.secret_gallery.SOCKET_CONNECTED" -> {
                    setState(connectingState)
                    binding.layoutMigrate.tvState.text = getString(StringRes.connect_success)
                }

                "com.callalin_gif.secret_gallery.SEND_PROGRESS" -> {
                    AppUtils.logTagged(logTag, "com.callalin_gif.secret_gallery.SEND_PROGRESS")
                    setState(connectingState)
                    val progress = intent.getStringExtra("progress")
                    // Two trailing spaces are appended to the progress text before it is formatted
                    // into the overall progress string.
                    val transcodeProgress =
                        "$progress " + " "

                    binding.layoutMigrate.tvOverallProgress.text =
                        getString(StringRes.transfer_progress, transcodeProgress)
                    // The extra is read as "index/count": "3/12" sets the bar to 3 * 100 / 12 =
                    // 25, using integer division. A null extra becomes [""], and a lone number,
                    // non-digits or a count of 0 all throw; the exception is only reported, and
                    // the bar keeps its old value.
                    try {
                        val transcodeProgressArray =
                            progress?.split("/") ?: listOf("")
                        val index = Integer.parseInt(transcodeProgressArray[0])
                        val count = Integer.parseInt(transcodeProgressArray[1])
                        binding.layoutMigrate.horizontalProgressBar.progress = index * 100 / count
                    } catch (e: Exception) {
                        CrashReporter.logException(e)
                    }
                }

                "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH" -> {
                    setState(failedState)
                    showError(getString(StringRes.space_not_enough))
                }

                "com.callalin_gif.secret_gallery.COMMON_ERROR" -> {
                    // A reported error ends the transfer: a cancel is broadcast, and the failed
                    // state then shows the retry button.
                    sendCancelCommand()
                    setState(failedState)

                    val error = intent.getStringExtra("error_msg") ?: ""
                    val error_code = intent.getStringExtra("error_code")
                    // The log flag is compared as the string "true", not read as a boolean extra.
                    // The sender's message is replaced by the Wi-Fi-lost text whenever Wi-Fi is
                    // not connected at this moment.
                    val hasErrorLog = intent.getStringExtra("HAS_ERROR_LOG") == "true"
                    if (AppUtils.isWifiConnected(this@OldDeviceActivity)) {
                        showError(error)
                    } else {
                        showError(getString(StringRes.wifi_is_lost))
                    }
                    if (hasErrorLog) {
                        // The error code falls back to MIGRATE_SEND when the broadcast carried
                        // none.
                        ErrorLogHandler.uploadLatestLog(this@OldDeviceActivity, error_code?: "MIGRATE_SEND")
                    }
                }
            }

            // Reached for every action except the early return above, whether it matched a branch
            // or not; for SEND_CANCEL the button is set now and again after the delay.
            updateActionButton()

        }
    }

    /**
     * 申请权限  启动扫码
     */
    private fun requestCameraAndStartScan() {
        // Gathers each missing permission so that one request covers them all; the camera starts
        // at once only when nothing is missing.
        var hasPermission = true
        val permissions = ArrayList<String>()

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.CAMERA)
            hasPermission = false
        }

        // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU), so older versions check the
        // camera alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
                hasPermission = false
            }
        }

        // A rationale dialog comes first, and the system request is made only if the user accepts
        // it; declining only logs. The result comes back in onRequestPermissionsResult with
        // permissionRequestCode.
        if (!hasPermission) {
            // 显示权限说明对话框
            AppUtils.showActionDialog(
                this,
                StringRes.permission_required,
                getString(StringRes.camera_permission_rationale),
                StringRes.request,
                StringRes.cancel,
                { _, _ ->
                    ActivityCompat.requestPermissions(
                        this,
                        permissions.toTypedArray(),
                        permissionRequestCode
                    )
                },
                { _, _ ->
                    // 用户拒绝了权限请求
                    AppUtils.logTagged(logTag, "User declined permissions")
                }
            )
        } else {
            binding.scanView.startCamera()
            binding.scanView.setResultHandler(this)
        }
    }

    /**
     * 检查传输进度
     */
    private fun checkTransferProgress(){
        // Chooses between resuming and a fresh send. If 40 of the 100 files in HiddenDBHelper's
        // count were sent, the resume/restart dialog appears; with 0 sent, or 100 of 100,
        // startTransfer runs on the current targetIp and port.
        val transferredCount = TransferTracker.getTransferredFileCount(applicationContext)
        AppUtils.logTagged(logTag, "transferredCount=$transferredCount")
        if (transferredCount > 0) {
            val allFileCount = HiddenDBHelper.getInstance().countAll(contentResolver)
            AppUtils.logTagged(logTag, "allFileCount=$allFileCount")
            if (transferredCount < allFileCount) {
                showTransferProgressDialog(transferredCount, allFileCount)
                return
            }
        }
        startTransfer(port, targetIp)
    }

    /**
     * 根据状态决定底部按钮的文案
     */
    private fun updateActionButton() {
        // Connecting: the button reads cancel and the arrow slides in a loop. Any other state
        // stops the arrow and labels the button either cancel migration or migration complete.
        if (state == connectingState) {
            binding.layoutMigrate.btnDone.text = getString(StringRes.cancel)
            // 如果动画正在运行，不需要重新启动
            if (binding.layoutMigrate.ivArrow.animation != null) {
                return
            }
            // Moves the arrow horizontally from 10 px left of its place to 25 px right, over 2000
            // ms, starting again from the left until clearAnimation.
            val translateAnimation: Animation = TranslateAnimation(-10f, 25f, 0f, 0f)
            translateAnimation.interpolator = LinearInterpolator()//不停顿
            translateAnimation.duration = 2000
            translateAnimation.repeatCount = Animation.INFINITE
            translateAnimation.repeatMode = Animation.RESTART
            binding.layoutMigrate.ivArrow.startAnimation(translateAnimation)
        } else {
            // 清除动画
            binding.layoutMigrate.ivArrow.clearAnimation()
            if (state != completeState) {
                binding.layoutMigrate.btnDone.text = getString(StringRes.cancel_migration)
            } else {
                binding.layoutMigrate.btnDone.text = getString(StringRes.migrate_complete)
            }
        }
    }

    /**
     * 加载保存的连接信息
     */
    private fun loadConnectionInfo() {
        // Reloads the saved address so that a new intent or a recreated screen sends to the last
        // scanned device.
        targetIp = TransferTracker.getConnectionIp(applicationContext)
        port = TransferTracker.getConnectionPort(applicationContext)
        AppUtils.logTagged(logTag, "Loaded connection info: $targetIp:$port")
    }

    /**
     * 保存连接信息
     */
    private fun saveConnectionInfo(ip: String, port: Int) {
        AppUtils.logTagged(logTag, "Saving connection info: $ip:$port")
        // Saved as soon as the QR code parses, before the network check runs, so the address is
        // kept even if that check fails.
        TransferTracker.saveConnection(applicationContext, ip, port)
    }

    private fun registerReceivers() {
        // App actions are registered on LocalBroadcastManager, and the system connectivity
        // broadcast is registered on the Activity with the same receiver; onDestroy removes it
        // from both.
        val intentFilter = IntentFilter("com.callalin_gif.secret_gallery.SEND_SUCCESS")
        intentFilter.addAction("com.callalin_gif.secret_gallery.SEND_CANCEL")
        intentFilter.addAction("com.callalin_gif.secret_gallery.SINGLE_SEND_PROGRESS")
        intentFilter.addAction("com.callalin_gif.secret_gallery.SOCKET_CONNECTED")
        intentFilter.addAction("com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH")
        intentFilter.addAction("com.callalin_gif.secret_gallery.COMMON_ERROR")
        intentFilter.addAction("com.callalin_gif.secret_gallery.SEND_PROGRESS")
        intentFilter.addAction("com.callalin_gif.secret_gallery.PREPARING_FILE")
        intentFilter.addAction("com.callalin_gif.secret_gallery.TRANSFER_INFO")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
        registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    private fun setStatusIcons() {
        binding.layoutMigrate.ivArrow.setImageResource(DrawableRes.ic_arrow_forward_grey)
        binding.layoutMigrate.ivSmallPhone.setImageResource(DrawableRes.ic_liuhai_phone)
        binding.layoutMigrate.ivBigPhone.setImageResource(DrawableRes.ic_liuhai_phone)
    }

    /**
     * The only place state is assigned. Connecting and complete show the transfer view; failed
     * shows retry labelled retry; paused hides retry but sets its label to resume transfer. Other
     * values, such as the initial Integer.MIN_VALUE, change no view.
     */
    private fun setState(state: Int) {
        this.state = state

        updateStatusTextColor(state)

        when (this.state) {
            connectingState, completeState -> {
                showTransferView()

                if (this.state == completeState) {
                    binding.layoutMigrate.btnRetry.visibility = View.GONE
                }
            }
            failedState -> {
                binding.layoutMigrate.btnRetry.visibility = View.VISIBLE
                binding.layoutMigrate.btnRetry.text=getString(StringRes.retry)
            }
            pausedState -> {
                binding.layoutMigrate.btnRetry.visibility = View.GONE
                binding.layoutMigrate.btnRetry.text=getString(StringRes.resume_transfer)
            }
        }
    }

    /**
     * 更新状态文本颜色
     */
    private fun updateStatusTextColor(state: Int) {
        // All four states set the same system color; any other value leaves the color as it is.
        when (state) {
            failedState, pausedState -> {
                binding.layoutMigrate.tvState.setTextColor(
                    ContextCompat.getColor(this, android.R.color.tab_indicator_text)
                )
            }
            completeState, connectingState -> {
                binding.layoutMigrate.tvState.setTextColor(
                    ContextCompat.getColor(this, android.R.color.tab_indicator_text)
                )
            }
        }
    }



    /**
     * 确认取消传输对话框
     */
    private fun confirmCancelTransfer() {
        // Confirming only broadcasts the cancel. Unlike the done button's dialog, the screen stays
        // open.
        AppUtils.showActionDialog(
            this,
            StringRes.device_migrate,
            this.getString(StringRes.confirm_cancel_transfer),
            StringRes.yes,
            StringRes.no,
            { _, _ -> sendCancelCommand() },
            null
        )
    }


    private fun showError(error: String?) {
        // Showing an error also hides the statistics card; showTransferView reverses both.
        binding.layoutMigrate.tvErrorHint.text = error
        binding.layoutMigrate.layoutError.visibility = View.VISIBLE
        binding.layoutMigrate.cardTransferStats.visibility = View.GONE
    }


    private lateinit var networkChecker: NetworkConnectivityChecker

    /**
     * Holds only the latest check started by checkNetwork; onDestroy cancels it because
     * GlobalScope is not tied to this activity.
     */
    private var networkCheckJob: Job? = null

    /**
     * 显示详细的网络错误信息
     */
    private fun showNetworkErrorDialog(
        result: NetworkConnectivityChecker.ConnectionResult,
        message: String,
        targetIp: String,
        port: Int
    ) {
        // Both results give the same dialog: retry runs checkNetwork again with the same address,
        // and cancel restarts the scanner for a new QR code.
        when (result) {
            NetworkConnectivityChecker.ConnectionResult.CONNECTION_FAILED -> {
                AppUtils.showActionDialog(
                    this,
                    StringRes.device_migrate,
                    message,
                    StringRes.network_check_retry,
                    StringRes.network_check_cancel,
                    { _, _ -> checkNetwork(targetIp, port) },
                    { _, _ -> binding.scanView.startCamera(); binding.scanView.setResultHandler(this)  }
                )
            }

            else -> {
                AppUtils.showActionDialog(
                    this,
                    StringRes.device_migrate,
                    message,
                    StringRes.network_check_retry,
                    StringRes.network_check_cancel,
                    { _, _ -> checkNetwork(targetIp, port) },
                    { _, _ -> binding.scanView.startCamera(); binding.scanView.setResultHandler(this) }
                )
            }
        }
    }


    /**
     * 恢复扫描 页面
     */
    private fun resumeScanner() {
        // 检查是否有后台服务在运行
        if (!FileSendForegroundService.isServiceRunning()) {
            // 没有后台服务在运行，继续相机预览
            binding.scanView.setResultHandler(this)
            binding.scanView.startCamera()
        } else {
            // 有后台服务在运行，显示正在传输页面
            showConnectedView()
        }
    }

    /**
     * 显示传输界面
     */
    private fun showTransferView(){
        // Clears and hides the error hint and shows the statistics card; the callers set the state
        // texts themselves.
        binding.layoutMigrate.tvErrorHint.text = ""
        binding.layoutMigrate.layoutError.visibility = View.GONE
        binding.layoutMigrate.cardTransferStats.visibility=View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        // The binding must exist before anything below uses it, including registerReceivers, whose
        // receiver writes to it.
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_old_device)

        //保持屏幕常亮
        binding.layoutMigrate.root.keepScreenOn = true

        // The screen opens on the scanner; the transfer layout appears only through
        // showConnectedView.
        binding.layoutScan.visibility = View.VISIBLE
        binding.layoutMigrate.root.visibility = View.GONE

        binding.scanView.setLaserEnabled(true)
        binding.scanView.setAutoFocus(true)
        binding.scanView.setLaserColor(
            ThemeColors.getPrimaryColor(this)
        )
        binding.scanView.setBorderColor(ContextCompat.getColor(this, ColorRes.white))
        binding.scanView.setSquareViewFinder(true)
        binding.scanView.setBorderLineLength(AppUtils.dpToPx(this, 20f))

        binding.layoutToolBar.ivBack.setOnClickListener(this)
        binding.layoutToolBar.ivBack.setImageResource(DrawableRes.ic_arrow_back_white_24dp)
        binding.layoutToolBar.tvTitle.setText(StringRes.i_am_old_device)
        binding.layoutMigrate.btnDone.setOnClickListener(this)
        binding.layoutMigrate.btnRetry.setOnClickListener(this)

        binding.layoutMigrate.layoutError.visibility = View.GONE
        binding.layoutMigrate.cardTransferStats.visibility = View.VISIBLE

        // Registered here and removed only in onDestroy, so broadcasts are still handled while the
        // screen is paused.
        registerReceivers()
        AppUtils.setStatusBarColor(this, this.resources.getColor(ColorRes.black))

        AnalyticsUtil.logEvent("device_old_page", this)

        // 初始化网络检测器
        networkChecker = NetworkConnectivityChecker(this)

        loadConnectionInfo()
        // A running send service means a transfer is already going on, so the transfer layout
        // replaces the scanner straight away.
        if (FileSendForegroundService.isServiceRunning()) {
            showConnectedView()
        }

        // The CANCEL_CONFIRM action opens the screen on the cancel question; onNewIntent does the
        // same when the screen already exists.
        if (intent?.action == "com.callalin.action.CANCEL_CONFIRM") {
            confirmCancelTransfer()
        }

        requestCameraAndStartScan()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent reuses this instance, so only the address is reloaded and the cancel action
        // handled; the layout and state stay as they were.
        loadConnectionInfo()
        if (intent?.action == "com.callalin.action.CANCEL_CONFIRM") {
            confirmCancelTransfer()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, which either restarts the camera or shows the transfer layout.
        binding.scanView.stopCamera()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            // Every requested permission must be granted before scanning starts. If permissions is
            // empty, the loop never runs, allGranted stays true and the camera is started.
            var allGranted = true
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                     break
                }
            }

            if (allGranted) {
                //权限申请成功
                AppUtils.logTagged(logTag,"All permissions granted")
                binding.scanView.startCamera()
                binding.scanView.setResultHandler(this)
            } else {
                //权限没有全部申请成功
                AppUtils.logTagged(logTag,"Some permissions were denied")
                AppUtils.showMessageDialog(
                    this,
                    getString(StringRes.permission_denied),
                    getString(StringRes.camera_permission_denied_explanation),
                    null
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        networkCheckJob?.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        // Both registrations from registerReceivers are removed; the receiver refers to this
        // activity through the binding.
        unregisterReceiver(receiver)
        
        // 清除动画
        try {
            binding.layoutMigrate.ivArrow.clearAnimation()
        } catch (e: Exception) {
            // 忽略清除动画时的异常
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to a screen while the send service still runs shows the transfer layout and
        // stops the camera instead of scanning.
        resumeScanner()
    }

    override fun handleResult(rawResult: Result) {
        AppUtils.logTagged(logTag,rawResult.text)
        //这边直接从二维码中返回ip和端口信息
        val content = rawResult.text

        //扫码区域 应该拆分成功ip和port
        val ipAndPort = content.split(":").toTypedArray()

        try {
            AppUtils.playSound(this, RawRes.beep)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

        // The text must split into exactly two parts on ":". "<ip>:8988" gives that ip and port
        // 8988; text with no colon, or with several, such as an IPv6 address, gets the QR error
        // dialog.
        if (ipAndPort.size == 2) {
            try {
               // targetIp is assigned before the port is parsed, so a non-numeric port still
               // replaces it, though nothing is saved and no check runs.
               targetIp=ipAndPort[0]
               port=Integer.parseInt(ipAndPort[1])
               saveConnectionInfo(targetIp, port)
            }catch (e:Exception){
               CrashReporter.logException(e)
               // The dialog's button restarts the camera and sets this handler again so another
               // code can be scanned.
               AppUtils.showInfoDialog(this,StringRes.qr_code_error,StringRes.qr_code_hint,
               {_,_->
                       binding.scanView.startCamera()
                       binding.scanView.setResultHandler(this)
               })
               return
            }
            // Only an address that parsed and was saved reaches the network check.
            checkNetwork(targetIp,port)

        } else {
            AppUtils.showInfoDialog(this,StringRes.qr_code_error,StringRes.qr_code_hint,
                    {_,_->
                        binding.scanView.startCamera()
                        binding.scanView.setResultHandler(this)
                    })
        }
    }


    /**
     * 显示正在连接的页面
     */
    private fun showConnectedView() {
        // The camera is stopped because the scan layout is hidden, and the bottom button then
        // follows whatever state is current.
        binding.scanView.stopCamera()
        binding.layoutScan.visibility = View.GONE

        binding.layoutMigrate.root.visibility = View.VISIBLE

        binding.layoutMigrate.layoutPhone.visibility = View.VISIBLE

        setStatusIcons()

        updateActionButton()
    }


    /**
     * 开始网络检查
     * @param targetIp 目标服务器的IP地址
     * @param port 目标服务器的端口号
     */
    private fun checkNetwork(targetIp:String,port:Int){
        // The modal, indeterminate dialog cannot be cancelled by the user and blocks the screen
        // until the check ends; each exit path dismisses it.
        val progressDialog = MaterialDialog.Builder(this@OldDeviceActivity)
                .title(StringRes.device_migrate)
                .content(getString(StringRes.network_check_connecting))
                .progress(true, 0)
                .cancelable(false)
                .build()

        progressDialog.show()
        // Runs on the main dispatcher, so the dialogs and views below can be touched directly
        // after the check returns.
        networkCheckJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = networkChecker.checkConnectivity(
                    targetIp,
                    port
                )
                // The check turns a cancellation into NETWORK_ERROR; a destroyed screen stops here.
                if (!isActive) return@launch

                progressDialog.dismiss()

                // On success the transfer layout is shown first, and checkTransferProgress then
                // either asks about resuming or starts a fresh send.
                if (networkChecker.isConnected(result)) {
                    AppUtils.logTagged(logTag, "Network connectivity check passed")
                    showConnectedView()
                    checkTransferProgress()
                } else {
                    val message = networkChecker.getMessage(result, this@OldDeviceActivity)
                    showNetworkErrorDialog(result, message, targetIp, port)
                }
            }catch (error: Exception) {
                // A cancellation is rethrown, so a cancelled check shows no dialog; any other
                // exception is shown as NETWORK_ERROR with the same retry dialog.
                if (error is CancellationException) throw error
                progressDialog.dismiss()
                AppUtils.logTagged(logTag, "Network check error: ${error.message}")
                val result = NetworkConnectivityChecker.ConnectionResult.NETWORK_ERROR
                val message = networkChecker.getMessage(result, this@OldDeviceActivity)
                showNetworkErrorDialog(result, message, targetIp, port)
            }
        }

    }

    /**
     * 显示传输进度对话框
     */
    private fun showTransferProgressDialog(transferredCount: Int, allFileCount: Int) {
        // Resume calls FileSendLauncher with true; restart clears the recorded transfers first and
        // then starts with false.
        AppUtils.showActionDialog(
            this,
            StringRes.device_migrate,
            getString(StringRes.transfer_incomplete_prompt, transferredCount, allFileCount),
            StringRes.resume_transfer,
            StringRes.restart_transfer,
            { _, _ ->
                // 继续传输
                FileSendLauncher.start(this, targetIp, port,true)
            },
            { _, _ ->
                // 重新开始传输
                // 清除之前的传输记录
                TransferTracker.resetTransfers(applicationContext)
                FileSendLauncher.start(this, targetIp, port, false)
            }
        )
    }


    private fun startTransfer(port:Int,targetIp:String){
        // The start time is taken just before launching, and SEND_SUCCESS logs the elapsed time
        // from it.
        startTime=System.currentTimeMillis()
        FileSendLauncher.start(this, targetIp, port, false)
    }

}
