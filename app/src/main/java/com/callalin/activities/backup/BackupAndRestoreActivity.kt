/*
 * Runs the backup and restore screen. It hands the actual work to an IBackupRestore helper from
 * BackupRestoreFactory and to background services, and shows their progress from local broadcasts.
 * initView binds the layout, wires the click listeners and loads the current backup description if
 * storage access exists. initData registers the progress receiver and handles an incoming share
 * intent. Button clicks start backup, restore, send, delete or import flows; some open system
 * document pickers whose results come back through onActivityResult by request code. The receiver
 * keeps isBackingUp and isRestoring current; these flags block new operations and make back
 * presses ask for confirmation, and recycleData unregisters the receiver and stops both services.
 */
package com.callalin.activities.backup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.ErrorLogHandler
import app.helper.MmkvPrefs
import app.init.AppInitializer
import app.resources.R
import backup.BackupRestoreFactory
import com.zenvaro.terence.sneaker.databinding.ActivityRestoreBackupBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.appctrl.AppMonitor
import com.callalin.service.BackUpService
import com.callalin.service.RestoreByUriService
import com.callalin.service.RestoreService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class BackupAndRestoreActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in initView; the receiver, showBackupInfo and setProgressVisible all read it, so
     * they rely on initView having run first.
     */
    private lateinit var activityRestoreBackupBinding: ActivityRestoreBackupBinding
    /**
     * Created once in initView and used by loadBackupInfo and isValidBackup; the click and result
     * handlers create a fresh helper from the factory for each action instead.
     */
    private lateinit var backupRestoreHelper: IBackupRestore
    /**
     * Written only by the receiver through setOperationFlags and read by canStartOperation and
     * onBackPressed; no call ever sets both flags to true.
     */
    private var isBackingUp = false
    private var isRestoring = false


    /**
     * Handles the eleven actions registered in registerProgressReceiver, one when-branch each;
     * each branch rewrites the hint text and the operation flags for the stage the broadcast
     * reports.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppUtils.logTagged("BackupAndRestoreActivity", "action = ${intent?.action}")
            val action = intent?.action!!
            // The progress bar is hidden on every broadcast before branching, so only
            // RESTORE_START leaves it shown; the next restore progress message hides it again and
            // brings the hint text back.
            setProgressVisible(false)
            when {
                "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH".contentEquals(action) -> {
                    activityRestoreBackupBinding.hintText.text = getString(R.string.space_not_enough)
                    AnalyticsUtil.logEvent("backup_error", mActivity)
                    // Running out of space ends both operations, so new backup or restore clicks
                    // are allowed again.
                    setOperationFlags(backingUp = false, restoring = false)
                }

                "com.callalin_gif.secret_gallery.COMMON_ERROR".contentEquals(action) -> {
                    setOperationFlags(backingUp = false, restoring = false)
                    val errorMsg = intent.getStringExtra("error_msg")
                    val errorCode = intent.getStringExtra("error_code")
                    // Extras arrive as strings; an error log is uploaded only when HAS_ERROR_LOG
                    // equals exactly "true", and any other value or a missing extra counts as
                    // false.
                    val hasErrorLog = "true" == intent.getStringExtra("HAS_ERROR_LOG")
                    AnalyticsUtil.logEvent("backup_error", mActivity)
                    activityRestoreBackupBinding.hintText.text = getString(R.string.system_error, errorMsg, errorCode)
                    if(hasErrorLog){
                        // A missing error_code extra is uploaded under the label "UNKNOWN".
                        ErrorLogHandler.uploadLatestLog(this@BackupAndRestoreActivity,errorCode?:"UNKNOWN")
                    }
                }

                "com.callalin_gif.secret_gallery.RESTORE_START".contentEquals(action) -> {
                    setOperationFlags(backingUp = false, restoring = true)
                    activityRestoreBackupBinding.hintText.text = getString(R.string.restore_start)
                    // The only branch that shows the progress bar; setProgressVisible(true) also
                    // hides the hint text just set above.
                    setProgressVisible(true)
                }

                "com.callalin_gif.secret_gallery.RESTORE_PROGRESS".contentEquals(action) -> {
                    // Every restore progress message sets the restoring flag again, so the flags
                    // become correct even if no RESTORE_START was received while this receiver was
                    // registered.
                    setOperationFlags(backingUp = false, restoring = true)
                    val progress = intent.getStringExtra("progress")
                    AppUtils.logTagged("BackupAndRestoreActivity", "progress =$progress")
                    activityRestoreBackupBinding.hintText.text = getString(R.string.restore_progress, progress)
                }

                "com.callalin_gif.secret_gallery.UNZIP_SINGLE_PROGRESS".contentEquals(action) -> {
                    // Unzip progress counts as part of a restore, so back presses during it ask
                    // before stopping the restore service.
                    setOperationFlags(backingUp = false, restoring = true)
                    val progress = intent.getStringExtra("progress")
                    AppUtils.logTagged("BackupAndRestoreActivity", "progress =$progress")
                    activityRestoreBackupBinding.hintText.text = getString(R.string.unzip_progress, progress)
                }

                "com.callalin_gif.secret_gallery.RESTORE_COMPLETE".contentEquals(action) -> {
                    setOperationFlags(backingUp = false, restoring = false)
                    val progress = intent.getStringExtra("progress")
                    AnalyticsUtil.logEvent("restore_finish", mActivity)
                    // A progress of "0" means nothing was restored: "0" shows no_need_to_restore,
                    // while "12" shows restore_complete with 12; a missing extra also takes the
                    // else branch.
                    if (progress != null && progress.toInt() == 0) {
                        activityRestoreBackupBinding.hintText.text = getString(R.string.no_need_to_restore)
                    } else {
                        activityRestoreBackupBinding.hintText.text = getString(R.string.restore_complete, progress)
                    }
                }

                "com.callalin_gif.secret_gallery.BACKUP_START".contentEquals(action) -> {
                    // BACKUP_START and BACKUP_ING show the same text; both mark a backup as
                    // running.
                    setOperationFlags(backingUp = true, restoring = false)
                    activityRestoreBackupBinding.hintText.text = getString(R.string.backuping)
                }

                "com.callalin_gif.secret_gallery.BACKUP_ING".contentEquals(action) -> {
                    setOperationFlags(backingUp = true, restoring = false)
                    activityRestoreBackupBinding.hintText.text = getString(R.string.backuping)
                }

                "com.callalin_gif.secret_gallery.BACKUP_NONEED".contentEquals(action) -> {
                    // A backup that is not needed clears both flags, so the screen is idle again.
                    setOperationFlags(backingUp = false, restoring = false)
                    activityRestoreBackupBinding.hintText.text = getString(R.string.no_need_to_backup)
                }

                "com.callalin_gif.secret_gallery.ZIP_SINGLE_PROGRESS".contentEquals(action) -> {
                    // Zip progress belongs to a backup, so the backing-up flag stays on while the
                    // hint shows the per-item progress string.
                    setOperationFlags(backingUp = true, restoring = false)
                    val progress = intent.getStringExtra("progress")
                    AppUtils.logTagged("BackupAndRestoreActivity", "progress =$progress")
                    activityRestoreBackupBinding.hintText.text = getString(R.string.zip_progress, progress)
                }

                "com.callalin_gif.secret_gallery.BACKUP_COMPLETE".contentEquals(action) -> {
                    setOperationFlags(backingUp = false, restoring = false)
                    AnalyticsUtil.logEvent("backup_finish", mActivity)
                    activityRestoreBackupBinding.hintText.text = getString(R.string.backup_complete)
                    // Reloads the backup description so the new path and time show up straight
                    // away.
                    loadBackupInfo()
                    AppUtils.showConfirmDialog(
                        mActivity,
                        R.string.important_note,
                        R.string.backup_complete
                    ) { _, _ ->
                        val restore = BackupRestoreFactory.create(mActivity)
                        // Confirming offers to send the new backup: the lookup runs on the IO
                        // dispatcher, and sendBackup is called back on the main thread only when a
                        // non-empty path was found.
                        lifecycleScope.launch {
                            val needToSend = withContext(Dispatchers.IO) { restore.checkIfThereBackup() }
                            if (!needToSend.isNullOrEmpty()) restore.sendBackup(mActivity, needToSend)
                        }
                    }
                }

            }

        }
    }

    /**
     * Every caller passes at most one true value, so the screen is never marked as both backing up
     * and restoring.
     */
    private fun setOperationFlags(backingUp: Boolean, restoring: Boolean) {
        isBackingUp = backingUp
        isRestoring = restoring
    }

    override fun initData() {
        // The receiver is registered before the share intent is handled, so broadcasts from a
        // restore started by that intent can reach the screen.
        registerProgressReceiver()
        handleSendIntent()
    }

    override fun initView() {
        activityRestoreBackupBinding = DataBindingUtil.setContentView(this, R.layout.activity_restore_backup)
        // This helper serves the info lookup; it must exist before checkPermissionAndLoad calls
        // loadBackupInfo.
        backupRestoreHelper = BackupRestoreFactory.create(this)
        activityRestoreBackupBinding.toolBar.ivBack.setOnClickListener(this)
        activityRestoreBackupBinding.backupButton.setOnClickListener(this)
        activityRestoreBackupBinding.hintText.setOnClickListener(this)
        activityRestoreBackupBinding.recoverFromComputer.setOnClickListener(this)
        activityRestoreBackupBinding.restoreButton.setOnClickListener(this)
        activityRestoreBackupBinding.sendToComputer.setOnClickListener(this)
        activityRestoreBackupBinding.deleteBackup.setOnClickListener(this)
        // The switch is set from the stored "auto_backup" value, which defaults to false, before
        // its listener is attached, so this first assignment does not write the preference back.
        activityRestoreBackupBinding.autoBackupSwitch.isChecked = MmkvPrefs.getBoolean("auto_backup", false, mActivity)
        activityRestoreBackupBinding.toolBar.tvTitle.setText(R.string.backup_and_restore)
        activityRestoreBackupBinding.autoBackupSwitch.setOnCheckedChangeListener { _, isChecked -> MmkvPrefs.putBoolean3("auto_backup", isChecked, mActivity) }
        AnalyticsUtil.logEvent("restore_backup_page", this)
        // Sets a 30-second timeout while this screen is open; recycleData resets it.
        AppMonitor.obtain(this).setTimeoutSeconds(30)
        // Runs last because it writes to the bound views and uses backupRestoreHelper, both
        // assigned above.
        checkPermissionAndLoad()
    }

    /**
     * Request codes: 101 is a file from openFilePicker, 1201 is the document created for a backup,
     * 1202 is the document opened for a restore. A result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val uri = data!!.data
            if (uri == null) {
                AppUtils.showInfoDialog(this, R.string.hint, R.string.select_a_valid_file, null)
            } else {
                startRestoreByUri(uri)
            }
        } else if (requestCode == 1201 && resultCode == RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                try {
                    // A persistable grant keeps access to the created document after this result
                    // is handled; if taking it throws, the backup still starts with the grant
                    // delivered in the result.
                    contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                } catch (_: Throwable) {
                    // failing to persist the permission is ignored
                }
                val restore = BackupRestoreFactory.create(this)
                // The helper starts the backup with the document URI as a string; progress then
                // arrives through the broadcast receiver.
                restore.startBackup(uri.toString())
            } else {
                AppUtils.showInfoDialog(
                    this,
                    R.string.hint,
                    R.string.select_a_valid_file,
                    null
                )
            }
        } else if (requestCode == 1202 && resultCode == RESULT_OK) {
            // This is the single document picked in openRestoreDocument, not a directory tree; its
            // permission is persisted the same way as for the backup document.
            val treeUri = data?.data
            if (treeUri != null) {
                try {
                    contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                } catch (_: Throwable) {
                    // failing to persist the permission is ignored
                }
                val restore = BackupRestoreFactory.create(this)
                restore.startRestore(treeUri.toString())
            } else {
                AppUtils.showInfoDialog(this, R.string.hint, R.string.select_a_valid_file, null)
            }
        }
    }

    /**
     * While an operation runs, going back needs confirmation: confirming stops the matching
     * service and then leaves, and cancelling stays on the screen. A restore is checked before a
     * backup.
     */
    override fun onBackPressed() {
        when {
            isRestoring -> {
                AppUtils.showConfirmDialog(this, R.string.backup_and_restore, R.string.is_restore_alert) { _, _ ->
                    stopRestoreService()
                    // Inside the dialog lambda this still calls the activity's superclass back
                    // handling, which skips this override's confirmation check.
                    super.onBackPressed()
                }
            }
            isBackingUp -> {
                AppUtils.showConfirmDialog(this, R.string.backup_and_restore, R.string.is_backingup_alert) { _, _ ->
                    stopBackupService()
                    super.onBackPressed()
                }
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Every action except back and the hint first requires storage access, and it returns early
     * with the settings dialog shown when access is missing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.tv_backup -> {
                if (!checkStoragePermission()) return
                startBackup()
            }
            // Tapping the hint only checks access; without it, this opens the dialog that leads to
            // the app settings.
            R.id.tv_hint -> checkStoragePermission()
            R.id.tv_restore -> {
                if (!checkStoragePermission()) return
                // A restore is refused while a backup or restore is already running;
                // canStartOperation shows a toast explaining why.
                if (!canStartOperation()) return
                AnalyticsUtil.logEvent("click_restore", this)
                val restore = BackupRestoreFactory.create(this)
                // The helper decides whether the user must pick a document; otherwise the last
                // backup URI is reused, and an empty one shows a toast asking for a backup first.
                if (restore.restoreNeedPickDirectory()) {
                    openRestoreDocument()
                } else {
                    val uri = restore.getLastBackupUri()
                    if (!TextUtils.isEmpty(uri)) {
                        restore.startRestore(uri)
                    } else {
                        AppUtils.showToastMessage(
                            this,
                            getString(R.string.please_backup_first)
                        )
                    }
                }
            }
            R.id.send_to_computer -> {
                if (!checkStoragePermission()) return
                // After confirmation, the backup is looked up on the IO dispatcher and sent only
                // if a non-empty path comes back; nothing happens otherwise.
                AppUtils.showConfirmDialog(this, R.string.important_note, R.string.send_computer_hint) { _, _ ->
                        val restore = BackupRestoreFactory.create(this)
                        lifecycleScope.launch {
                            val needToSend = withContext(Dispatchers.IO) { restore.checkIfThereBackup() }
                            if (!needToSend.isNullOrEmpty()) restore.sendBackup(this@BackupAndRestoreActivity, needToSend)
                        }
                    }
            }
            R.id.recover_from_computer -> {
                if (!checkStoragePermission()) return
                showRecoverFromComputer()
            }
            R.id.tvDeleteBackup -> {
                if (!checkStoragePermission()) return
                AppUtils.showConfirmDialog(this, R.string.important_note, R.string.delete_backup_hint) { _, _ ->
                        if (!canStartOperation()) return@showConfirmDialog
                        val restore = BackupRestoreFactory.create(this)
                        lifecycleScope.launch {
                            // Deletion runs on the IO dispatcher; loadBackupInfo then refreshes
                            // the panel, which normally switches to the no-backup layout.
                            withContext(Dispatchers.IO) { restore.deleteBackup() }
                            loadBackupInfo()
                        }
                    }
            }
        }
    }

    /**
     * Without storage access, the hint shows the permission message with the app name and no
     * backup lookup is made.
     */
    private fun checkPermissionAndLoad() {
        if (AppUtils.hasStorageAccess(this)) {
            loadBackupInfo()
        } else {
            activityRestoreBackupBinding.hintText.text = getString(R.string.home_permission_hint, AppUtils.getLocaleAppName(this))
        }
    }

    /**
     * The lookup runs on the IO dispatcher and the result is shown on the main thread;
     * lifecycleScope cancels it if the activity is destroyed first.
     */
    private fun loadBackupInfo() {
        lifecycleScope.launch {
            val lastBackupPath = withContext(Dispatchers.IO) {
                backupRestoreHelper.checkIfThereBackup()
            }
            showBackupInfo(lastBackupPath)
        }
    }

    /**
     * Restoring is checked before backing up; either one returns false after a toast, and only an
     * idle screen returns true.
     */
    private fun canStartOperation(): Boolean {
        when {
            isRestoring -> {
                AppUtils.showToastMessage(this, getString(R.string.restoring_dontdo))
                return false
            }

            isBackingUp -> {
                AppUtils.showToastMessage(
                    this,
                    getString(R.string.backuping_dontdo)
                )
                return false
            }

            else -> return true
        }
    }

    /**
     * A null or empty path switches to the no-backup layout, which hides send, delete and their
     * dividers. dividerBackup is hidden and then shown again, so it ends up visible in both
     * branches.
     */
    private fun showBackupInfo(lastBackupPath: String?) {
        if (lastBackupPath.isNullOrEmpty()) {
            activityRestoreBackupBinding.sendToComputer.visibility = View.GONE
            activityRestoreBackupBinding.dividerBackup.visibility = View.GONE
            activityRestoreBackupBinding.deleteBackup.visibility = View.GONE
            activityRestoreBackupBinding.dividerSendToComputer.visibility = View.GONE
            activityRestoreBackupBinding.dividerRestoreFromComputer.visibility = View.GONE
            activityRestoreBackupBinding.backupInfo.visibility = View.VISIBLE
            activityRestoreBackupBinding.dividerBackup.visibility = View.VISIBLE
            activityRestoreBackupBinding.backupInfo.text = getString(R.string.there_is_no_backup)
        } else {
            activityRestoreBackupBinding.backupInfo.visibility = View.VISIBLE
            activityRestoreBackupBinding.sendToComputer.visibility = View.VISIBLE
            activityRestoreBackupBinding.deleteBackup.visibility = View.VISIBLE
            activityRestoreBackupBinding.dividerBackup.visibility = View.VISIBLE
            activityRestoreBackupBinding.dividerSendToComputer.visibility = View.VISIBLE
            activityRestoreBackupBinding.dividerRestoreFromComputer.visibility = View.VISIBLE
            // A content URI has no File to read a timestamp from, so it is shown as it is; a file
            // path is shown with its last-modified time formatted to the minute, followed by the
            // path itself.
            if(lastBackupPath.startsWith("content://")){
                activityRestoreBackupBinding.backupInfo.text = lastBackupPath
            }else{
                val backupFile = File(lastBackupPath)
                activityRestoreBackupBinding.backupInfo.text = getString(
                    R.string.last_backup_time,
                    AppUtils.formatDate(backupFile.lastModified(), AppUtils.minuteDateFormat),
                    lastBackupPath
                )
            }
        }
    }

    private fun startBackup() {
        // The click is logged before the running-operation check, so blocked taps are counted as
        // well.
        AnalyticsUtil.logEvent("click_backup", this)
        if (!canStartOperation()) return
        val restore = BackupRestoreFactory.create(this)
        lifecycleScope.launch {
            // When a valid backup already exists, the user must confirm back_up_caution before
            // performBackup runs; otherwise the backup starts right away.
            val hasExitBackup = withContext(Dispatchers.IO) { isValidBackup() }
            if (!hasExitBackup) {
                performBackup(restore)
                return@launch
            }
            AppUtils.showConfirmDialog(this@BackupAndRestoreActivity, R.string.important_note, R.string.back_up_caution) { _, _ ->
                    performBackup(restore)
                }
        }
    }

    private fun isValidBackup() = backupRestoreHelper.isValidBackup()

    private fun performBackup(backupRestore: IBackupRestore) {
        // Either asks the user to create a target document, which continues in onActivityResult
        // under code 1201, or backs up straight to the last stored backup URI.
        if (backupRestore.backupNeedPickDirectory()) {
            createBackupDocument()
        } else {
            backupRestore.startBackup(backupRestore.getLastBackupUri())
        }
    }

    private fun openRestoreDocument() {
        // Opens a single document of any type; the read, write and persistable grant flags are set
        // so onActivityResult can persist access under code 1202.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            )
        }
        startActivityForResult(intent, 1202)
    }

    private fun createBackupDocument() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/octet-stream"
            // The suggested file name is the localized app name plus "_backup_v2.sbk"; for an app
            // name "Vault" that gives "Vault_backup_v2.sbk". The user may change it in the picker.
            putExtra(Intent.EXTRA_TITLE, AppUtils.getLocaleAppName(this@BackupAndRestoreActivity) + "_backup_v2.sbk")
            addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            )
        }
        startActivityForResult(intent, 1201)
    }

    private fun openFilePicker() {
        // Uses GET_CONTENT through a chooser titled "File"; the result returns under code 101 and
        // is passed on without taking a persistable grant.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        val chooser = Intent.createChooser(intent, "File")
        startActivityForResult(chooser, 101)
    }

    private fun handleSendIntent() {
        val intent = intent
        val action = intent.action
        val type = intent.type
        if (type != null && type.startsWith("*/*") && Intent.ACTION_SEND == action) {
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return
            startRestoreByUri(uri)
        }
    }

    private fun startRestoreByUri(uri: Uri) {
        // RestoreByUriService receives the URI as a string under "backup_uri" and reports back
        // through the same broadcasts as the other restores.
        val intent = Intent(this, RestoreByUriService::class.java)
        intent.putExtra("backup_uri", uri.toString())
        startService(intent)
    }

    private fun startRestoreService(path: String) {
        val intent = Intent(this, RestoreService::class.java)
        // RestoreService receives a file path under the "backup_path" extra.
        intent.putExtra("backup_path", path)
        startService(intent)
    }

    private fun stopBackupService() {
        // Clears backup state held on the service's companion object before asking the system to
        // stop the service.
        BackUpService.resetBackup()
        stopService(Intent(this, BackUpService::class.java))
    }

    private fun stopRestoreService() {
        // Clears the restore state on RestoreService's companion object before the service is
        // stopped.
        RestoreService.resetRestore()
        stopService(Intent(this, RestoreService::class.java))
    }

    private fun registerProgressReceiver() {
        // These actions must match the receiver's when-branches; an action added here without a
        // branch would be received and then ignored after the progress bar is hidden.
        val intentFilter = IntentFilter("com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH")
        intentFilter.addAction("com.callalin_gif.secret_gallery.BACKUP_START")
        intentFilter.addAction("com.callalin_gif.secret_gallery.BACKUP_ING")
        intentFilter.addAction("com.callalin_gif.secret_gallery.BACKUP_COMPLETE")
        intentFilter.addAction("com.callalin_gif.secret_gallery.BACKUP_NONEED")
        intentFilter.addAction("com.callalin_gif.secret_gallery.COMMON_ERROR")
        intentFilter.addAction("com.callalin_gif.secret_gallery.RESTORE_START")
        intentFilter.addAction("com.callalin_gif.secret_gallery.RESTORE_COMPLETE")
        intentFilter.addAction("com.callalin_gif.secret_gallery.RESTORE_PROGRESS")
        intentFilter.addAction("com.callalin_gif.secret_gallery.ZIP_SINGLE_PROGRESS")
        intentFilter.addAction("com.callalin_gif.secret_gallery.UNZIP_SINGLE_PROGRESS")
        // A LocalBroadcastManager registration receives only broadcasts sent inside this app's
        // process, and recycleData must remove it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)
    }

    private fun showPermissionDialog() {
        // The positive button opens this app's settings page; the negative button only dismisses
        // the dialog.
        AppUtils.showActionDialog(
            this,
            R.string.hint,
            getString(R.string.home_permission_hint, AppUtils.getLocaleAppName(this)),
            R.string.go_setting,
            R.string.cancel,
            { _, _ -> AppUtils.openAppSettings(this) },
            null
        )
    }

    private fun checkStoragePermission(): Boolean {
        // Shows the settings dialog as a side effect whenever it returns false, so callers only
        // need to return.
        return if (!AppUtils.hasStorageAccess(this)) {
            showPermissionDialog()
            false
        } else {
            true
        }
    }

    private fun showRecoverFromComputer() {
        // The dialog explains the steps for restoring a backup copied from a computer; its button
        // opens the file picker, which continues under code 101.
        AppUtils.showIconDialogDefault(
            this,
            R.string.recover_from_computer_step,
            R.string.pick_file,
            R.drawable.ic_restore_white
        ) {_, _ ->
            openFilePicker()
        }
    }

    private fun setProgressVisible(showProgress: Boolean) {
        // The hint text and the progress bar are never shown at the same time.
        if (showProgress) {
            activityRestoreBackupBinding.hintText.visibility = View.GONE
            activityRestoreBackupBinding.progressBar.visibility = View.VISIBLE
        } else {
            activityRestoreBackupBinding.hintText.visibility = View.VISIBLE
            activityRestoreBackupBinding.progressBar.visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1102 is handled: the session is refreshed and the permission check and
        // backup lookup run again.
        if (requestCode == 1102) {
            AppInitializer.refreshSession()
            checkPermissionAndLoad()
        }
    }

    override fun recycleData() {
        // The receiver is removed first, so no further broadcasts update this screen while it is
        // being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        AppMonitor.obtain(this).resetTimeout()
        // Leaving the screen this way stops any running backup or restore; an exception from
        // either stop is logged, and it also skips stopRestoreService if stopBackupService throws.
        try {
            stopBackupService()
            stopRestoreService()
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    companion object {}
}
