/*
 * Reads and changes the user's cloud sync settings and reports results through singleLiveData as a
 * Msg tagged get_sync_success, update_sync_success, get_files_sync_success or error. Settings come
 * from the local cache kept by CloudStorageHelper and from the server. Writes go through
 * updateSync2, and UpdateSyncCallback handles the reply: it updates that cache and starts or stops
 * FileSyncManager. The upload hint is counted on a serial background executor and then delivered
 * on the main looper.
 */
package com.callalin.activities.cloud

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.helper.AppUtils
import app.resources.StringRes
import cloudstorage.CloudStorageHelper
import com.callalin.activities.base.BaseVM
import com.callalin.application.SneakerApplication
import com.callalin.entity.UpdateSyncRequest
import com.callalin.entity.UserStorageInfo
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.file.upload.FileSyncManager
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.UserHelper
import executor.BackgroundExecutor
import network.ApiClient

/**
 * 管理cloud配置项的虚拟机
 */
class CloudSettingVm : BaseVM() {

    /**
     * 更新用户的云同步设置
     */
    private fun updateSync2(autoSync: Boolean, auto2GSync: Boolean) {
        val application = SneakerApplication.instance
        // Both flags are always sent together. A caller that changes one flag must pass the
        // other's current cached value, as setAutoSync and setAutoSyncUnderCellular do.
        val req = UpdateSyncRequest().apply {
            this.isAutoSync = autoSync
            this.isAutoSyncUnderCellular = auto2GSync
        }
        ApiClient.getService().updateSync(req).enqueue(
            UpdateSyncCallback(application, autoSync, auto2GSync, this)
        )
    }

    fun startSync() {
        FileSyncManager.getInstance().startSync()
    }

    /**
     * 从服务端或本地获取云配置项
     *
     * 根据本地是否有缓存，决定是否从本地获取，如果本地没有缓存，那么就只从服务端获取
     */
    fun fetchCloudSettings(context: Context?) {
        // Logged-out users get no message at all, neither a cached one nor one from the server.
        if (!UserHelper.isLoggedIn(context)) {
            return
        }
        val storageInfo = getStorageInfo(context)
        // The cached copy is emitted at once so the screen has data while the request runs. A
        // successful reply then emits get_sync_success a second time with the server's data.
        if (storageInfo != null) {
            singleLiveData.value = Msg("get_sync_success", getStorageInfo(context))
        }
        ApiClient.getService().getCloudSettings(
            (AppUtils.prepareRequest(context, ApiRequest()) as ApiRequest)
        ).enqueue(object : ApiResponseCallback<ApiResponse<UserStorageInfo>>() {
            override fun onError(code: Int, errorMesg: String) {
                AppUtils.logTagged("UserDeleteVm", "onError message =$errorMesg")
                singleLiveData.value = Msg("error", errorMesg)
            }

            override fun onSuccess(response: ApiResponse<UserStorageInfo>?) {
                AppUtils.logTagged("UserDeleteVm", "getCloudSettings onSuccess")
                // A success response without data ends here, with no cache update and no message.
                val data = response?.data as UserStorageInfo? ?: return
                CloudStorageHelper.getInstance().saveStorageInfo(
                    SneakerApplication.instance, data
                )
                singleLiveData.value = Msg(
                    "get_sync_success", data
                )
            }
        })
    }

    fun getStorageInfo(context: Context?): UserStorageInfo? {
        if (!UserHelper.isLoggedIn(context)) {
            return null
        }
        return CloudStorageHelper.getInstance().getStorageInfo(context)
    }

    /**
     * 上传情况提示语，xxx个文件云端已有备份，xxx个文件未备份
     */
    fun refreshUploadHint(context: Context) {
        // The serial executor keeps both database counts off the calling thread and runs repeated
        // refreshes one after another.
        BackgroundExecutor.getSerialExecutor()
            .execute { postUploadHint(context, this@CloudSettingVm) }
    }

    fun setAutoSync(autoSync: Boolean) {
        val application = SneakerApplication.instance
        // With no cached settings there is no value for the other flag, so the change is dropped
        // and no request is sent.
        val storageInfo =
            CloudStorageHelper.getInstance().getStorageInfo(application) ?: return
        updateSync2(autoSync, storageInfo.isAutoSyncUnderCellular)
    }

    fun setAutoSyncUnderCellular(enable: Boolean) {
        val application = SneakerApplication.instance
        // As in setAutoSync, a missing cache drops the change, and the cached auto-sync flag is
        // sent unchanged.
        val storageInfo =
            CloudStorageHelper.getInstance().getStorageInfo(application) ?: return
        updateSync2(storageInfo.isAutoSync, enable)
    }

    companion object {
        private fun postUploadHint(context: Context, vm: CloudSettingVm) {
            val withUrl =
                HiddenDBHelper.getInstance().countWithUrl(context.contentResolver)
            val localOnly =
                HiddenDBHelper.getInstance().countLocalOnly(context.contentResolver)
            val hint = context.getString(
                StringRes.upload_situation_holder, withUrl, localOnly
            )
            // The counts are taken on a background thread, so the hint is posted to the main
            // looper before it is set on singleLiveData.
            Handler(Looper.getMainLooper()).post { deliverHint(vm, hint) }
        }

        private fun deliverHint(vm: CloudSettingVm, hint: String) {
            vm.singleLiveData.value = Msg("get_files_sync_success", hint)
        }
    }
}
