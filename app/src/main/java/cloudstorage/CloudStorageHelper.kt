/*
 * Keeps each user's cloud storage and sync settings in an in-memory map backed by a JSON string in
 * preferences. Reads try the map first, then parse the preference string and cache the result, and
 * give null when neither holds data; the getters turn null into 0 or false. A successful server
 * fetch or sync update writes the record through both layers and then starts or stops file sync.
 * Methods that need a signed-in user return early otherwise.
 */
package cloudstorage

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import app.helper.AppUtils
import app.helper.PreferenceHelper
import com.callalin.application.SneakerApplication
import com.callalin.entity.UpdateSyncRequest
import com.callalin.entity.UserStorageInfo
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.file.upload.FileSyncManager
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.util.GsonUtil
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import network.ApiClient

class CloudStorageHelper private constructor() {
    /**
     * Keyed by buildStorageKey; a stored null value counts as a miss in getStorageInfo.
     */
    private val storageCache = ArrayMap<String, UserStorageInfo?>()

    // Cache and preference key, one per user
    private fun buildStorageKey(context: Context): String {
        // For a user id of 42 this gives "user_storage_info42", so switching users reads a
        // different entry.
        return "user_storage_info${UserHelper.getUserId(context)}"
    }

    fun getAvailableStorage(context: Context): Long {
        val info = getStorageInfo(context)
        return info?.availableStorage ?: 0
    }

    /**
     * Runs asynchronously, so callers can't rely on the cache being filled when this returns.
     */
    fun fetchSettings(context: Context = SneakerApplication.instance) {
        if (!UserHelper.isLoggedIn(context)) {
            return
        }

        val request = AppUtils.prepareRequest(context, ApiRequest())
        ApiClient.getService().getCloudSettings(request)
            .enqueue(object : ApiResponseCallback<ApiResponse<UserStorageInfo>>() {
                override fun onSuccess(response: ApiResponse<UserStorageInfo>?) {
                    AppUtils.logTagged(
                        TAG,
                        "onSuccess"
                    )
                    val data = response?.getData() as UserStorageInfo?
                    storageCache[buildStorageKey(context)] = data
                    PreferenceHelper.getInstance()
                        .putString2(buildStorageKey(context), GsonUtil.toJson(data))
                    // Sync starts only after the new record is in both the map and preferences.
                    FileSyncManager.getInstance().startSync()
                }

                // A failed fetch is only logged, and the existing cached settings stay as they
                // are.
                override fun onError(code: Int, errorMesg: String) {
                    AppUtils.logTagged(
                        TAG,
                        "onError message =$errorMesg"
                    )
                }

            })
    }

    /**
     * Forgets the in-memory copies, so the next read comes from preferences (and the next fetch
     * from the server) for the current user.
     */
    fun clearCache() {
        storageCache.clear()
    }

    fun getTotalStorage(context: Context): Long {
        val info = getStorageInfo(context)
        return info?.totalStorage ?: 0
    }

    fun getStorageInfo(context: Context?): UserStorageInfo? {
        // The key always comes from the application instance, and the context argument is never
        // read.
        val cacheInfo = storageCache[buildStorageKey(SneakerApplication.instance)]
        if (cacheInfo != null) {
            return cacheInfo
        }

        val infoStr =
            PreferenceHelper.getInstance().getStringOrEmpty(buildStorageKey(SneakerApplication.instance))
        // An empty string means nothing was saved for this user, so null is returned and nothing
        // is cached.
        if (TextUtils.isEmpty(infoStr)) {
            return null
        }

        // Caching the parsed object means later reads skip JSON parsing until clearCache runs.
        val result = GsonUtil.fromJson(infoStr, UserStorageInfo::class.java) as UserStorageInfo?
        storageCache[buildStorageKey(SneakerApplication.instance)] = result
        return result
    }

    fun isAutoSync(context: Context?): Boolean {
        val info = getStorageInfo(context)
        return info?.isAutoSync ?: false
    }

    fun isAutoSyncUnderCellular(context: Context): Boolean {
        val info = getStorageInfo(context)
        return info?.isAutoSyncUnderCellular ?: false
    }

    fun isAutoSyncAllowed(context: Context): Boolean {
        // All three conditions must hold; for example, a total storage of 0 gives false even when
        // auto-sync is on.
        return PremiumHelper.isSuperPro(context) && isAutoSync(context) && getTotalStorage(context) > 0
    }

    fun saveStorageInfo(context: Context, info: UserStorageInfo?) {
        if (!UserHelper.isLoggedIn(context)) {
            return
        }

        // Writing both layers keeps the memory and preference paths of getStorageInfo in
        // agreement.
        storageCache[buildStorageKey(context)] = info
        PreferenceHelper.getInstance().putString2(buildStorageKey(context), GsonUtil.toJson(info))
    }

    fun updateSyncSettings(context: Context, autoSync: Boolean, autoSyncUnderCellular: Boolean) {
        if (!UserHelper.isLoggedIn(context)) {
            return
        }

        val request = UpdateSyncRequest()
        request.isAutoSync = autoSync
        request.isAutoSyncUnderCellular = autoSyncUnderCellular

        ApiClient.getService().updateSync(request)
            .enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
                override fun onSuccess(response: ApiResponse<*>?) {
                    // The local record is patched only if one exists; the sync toggle below runs
                    // either way.
                    val info = getStorageInfo(context)
                    if (info != null) {
                        info.isAutoSync = autoSync
                        info.isAutoSyncUnderCellular = autoSyncUnderCellular
                        saveStorageInfo(context, info)
                    }

                    if (autoSync) {
                        FileSyncManager.getInstance().startSync()
                    } else {
                        FileSyncManager.getInstance().stopSync()
                    }
                }

                // On failure the local settings and the sync state are left unchanged.
                override fun onError(code: Int, errorMesg: String) {
                    AppUtils.logTagged(TAG, "update Cloud setting error $errorMesg")
                }

            })
    }

    companion object {
        private const val TAG = "CloudSettingHelper"

        /**
         * Created eagerly with the class, and the private constructor keeps this the only
         * instance.
         */
        private val instance = CloudStorageHelper()

        fun getInstance(): CloudStorageHelper = instance
    }
}
