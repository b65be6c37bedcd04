/*
 * Handles the server's reply to a sync-settings update made by CloudSettingVm. On success it
 * writes the two requested flags into the cached storage info, emits update_sync_success and
 * starts or stops FileSyncManager. On failure it only emits an error message.
 */
package com.callalin.activities.cloud

import android.app.Application
import app.helper.AppUtils
import cloudstorage.CloudStorageHelper
import com.callalin.activities.base.BaseVM
import com.callalin.entity.response.ApiResponse
import com.callalin.file.upload.FileSyncManager
import com.callalin.interfaces.ApiResponseCallback

internal class UpdateSyncCallback(private val application: Application, private val autoSync: Boolean, private val auto2GSync: Boolean, private val vm: CloudSettingVm) :
    ApiResponseCallback<ApiResponse<*>>() {
    override fun onError(code: Int, s: String?) {
        AppUtils.logTagged("UserDeleteVm", "updateSyncSetting error $s")
        vm.singleLiveData.value = BaseVM.Msg("error", s)
    }

    override fun onSuccess(response: ApiResponse<*>?) {
        AppUtils.logTagged("UserDeleteVm", "updateSyncSetting onSuccess")
        // The cache changes only after the server accepts, so a failed request leaves the local
        // flags as they were.
        val storageInfo = CloudStorageHelper.getInstance().getStorageInfo(application)
        if (storageInfo != null) {
            storageInfo.isAutoSync = autoSync
        }
        if (storageInfo != null) {
            storageInfo.isAutoSyncUnderCellular = auto2GSync
        }
        CloudStorageHelper.getInstance().saveStorageInfo(application, storageInfo)
        vm.singleLiveData.value = BaseVM.Msg("update_sync_success", storageInfo)
        // This follows autoSync even when only the cellular flag changed, so toggling that flag
        // also calls startSync or stopSync.
        if (autoSync) {
            FileSyncManager.getInstance().startSync()
        } else {
            FileSyncManager.getInstance().stopSync()
        }
    }
}
