/*
 * Reconciles the signed-in user's local hidden-file and directory records with state lists fetched
 * from the cloud, as a WorkManager coroutine job. doWork loads the remote file states, the remote
 * directory states and both local record sets at the same time on the IO dispatcher. It turns each
 * remote list into an id-to-state map, rewrites local rows whose state differs, and removes rows
 * whose id is absent remotely. Files absent remotely are deleted from disk and from the database,
 * while directories go through logicallyDeleteDir. scheduleSync enqueues a single unique,
 * network-bound run once its login, sync, premium and auto-sync checks pass.
 */
package com.callalin.service

import android.content.ContentResolver
import android.content.Context
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import cloudstorage.CloudStorageHelper
import com.callalin.application.SneakerApplication
import com.callalin.file.upload.FileSyncManager
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.file.FileModel
import presenter.FilePresenterFactory
import app.helper.AppUtils
import app.helper.AppUtils.logTagged

@StabilityInferred(parameters = 0)
class DeletedFileSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    private var presenter: FilePresenter = FilePresenterFactory.create(SneakerApplication.instance)
    /**
     * Assigned in the init block below. Kotlin runs property initializers and init blocks in
     * textual order, so presenter is already built when FileModel receives it.
     */
    private val cloudSync: FileModel
    private val hiddenDbHelper: HiddenDBHelper = HiddenDBHelper.getInstance()
    /**
     * Holds the local directory rows. Each row carries the dirId, state and isSyncToCloud values
     * compared against the cloud.
     */
    private val syncStateStore: DirectoryDao
    private val contentResolver: ContentResolver = appContext.contentResolver


    init {
        // Initialize FileModel with the presenter
        cloudSync = FileModel(presenter)
        syncStateStore = DirectoryDao.getInstance()
    }

    /**
     * Returns success, retry or failure to WorkManager. Only 5xx responses from the state fetches
     * lead to retry.
     */
    override suspend fun doWork(): Result = coroutineScope {
        logTagged(TAG, "Starting background cloud state sync...")

        val currentUserId: String? = UserHelper.getUserId(applicationContext)

        // A missing user id returns success, not failure, so WorkManager treats the run as
        // finished and does not reschedule it; no local record is read or changed.
        if (currentUserId.isNullOrEmpty()) {
            Log.e(TAG, "Cannot perform sync: Current User ID is null or empty.")
            return@coroutineScope Result.success()
        }

        logTagged(TAG, "Syncing states for user: $currentUserId")

        try {
            // Fetch all necessary data concurrently
            val fileStatesDeferred = async(Dispatchers.IO) { cloudSync.prepareFileData() }
            val dirStatesDeferred = async(Dispatchers.IO) { cloudSync.prepareDirectoryData() }
            // The two local queries are filtered by currentUserId, while the two remote calls
            // receive no user argument here.
            val localHiddenFilesDeferred = async(Dispatchers.IO) { hiddenDbHelper.queryByUid(contentResolver, currentUserId) }
            val localSyncStatesDeferred = async(Dispatchers.IO) { syncStateStore.queryDirsByUid(contentResolver, currentUserId) }

            // Wait for all data
            val fileStateResponse = fileStatesDeferred.await()
            val dirStateResponse = dirStatesDeferred.await()
            val localHiddenFiles = localHiddenFilesDeferred.await()
            val localSyncDirectories = localSyncStatesDeferred.await()

            // --- Process File States ---
            val remoteFileStatesMap: Map<String, Int>
            // The file response is checked before the directory response. A failed file fetch
            // therefore decides the result even when the directory fetch succeeded, and no local
            // record is changed.
            if (fileStateResponse.isSuccessful) {
                val fileStateApiResponse = fileStateResponse.body() // fileStateApiResponse is nullable
                // Check that data exists before anything local is touched
                val dataList = fileStateApiResponse?.data // data is nullable
                // A successful response whose body or data is null ends the run without changing
                // local records. A fileId that appears twice keeps its last state.
                if (dataList == null) {
                    Log.e(TAG, "Cloud file states response for user $currentUserId has no data. Code: ${fileStateResponse.code()}")
                    return@coroutineScope Result.failure()
                }
                remoteFileStatesMap = dataList.associate { it.fileId to it.state }
                logTagged(TAG, "Fetched ${remoteFileStatesMap.size} file states from cloud.")
            } else {
                Log.e(TAG, "Failed to fetch cloud file states for user $currentUserId. Code: ${fileStateResponse.code()}")
                // Server errors are treated as transient: a 503 returns retry, so WorkManager runs
                // the job again later, while a 404 or 401 returns failure and the job is not
                // retried.
                return@coroutineScope if (fileStateResponse.code() >= 500) Result.retry() else Result.failure()
            }

            // --- Process Directory States ---
            val remoteDirStatesMap: Map<String, Int>
            if (dirStateResponse.isSuccessful) {
                val dirStateApiResponse = dirStateResponse.body() // dirStateApiResponse is nullable
                val dataList = dirStateApiResponse?.data // data is nullable
                if (dataList == null) {
                    Log.e(TAG, "Cloud dir states response for user $currentUserId has no data. Code: ${dirStateResponse.code()}")
                    return@coroutineScope Result.failure()
                }
                // Same rule as for files: a dirId listed twice keeps its last state, for example
                // [(d1,0),(d1,2)] gives {d1=2}.
                remoteDirStatesMap = dataList.associate { it.dirId to it.state }
                logTagged(TAG, "Fetched ${remoteDirStatesMap.size} directory states from cloud.")
            } else {
                Log.e(TAG, "Failed to fetch cloud directory states for user $currentUserId. Code: ${dirStateResponse.code()}")
                // Same 5xx-retry, otherwise-failure split as the file fetch.
                return@coroutineScope if (dirStateResponse.code() >= 500) Result.retry() else Result.failure()
            }

            // --- Sync Local Files based on Remote State ---
            var fileSyncSuccess = true
            // Used only for logging; fileSyncSuccess alone feeds the final result.
            var filesFailedLocalUpdate = 0
            logTagged(TAG, "Starting file sync. Local count: ${localHiddenFiles.size}")
            // Only records with a non-empty url are reconciled; records without one are never
            // updated or deleted by this worker.
            localHiddenFiles.filter { !it.url.isNullOrEmpty() }.forEach { localInfo ->
                val localFileId = localInfo.fileId

                // Safety check for null fileId
                if (localFileId == null) {
                    Log.w(TAG, "Skipping local file record with null fileId (Path: ${localInfo.path})")
                    return@forEach // continue to the next item
                }

                // A missing key means deletion. If the cloud returns a successful but empty list,
                // every local record that has a url and a fileId takes the delete branch.
                val remoteState = remoteFileStatesMap[localFileId]

                if (remoteState != null) {
                    // State exists remotely, check if it differs locally
                    if (localInfo.state != remoteState) {
                        logTagged(TAG, "File ID $localFileId: State mismatch (Local: ${localInfo.state}, Cloud: $remoteState). Updating local state.")
                        // A false return counts as a failed local update; the record keeps its old
                        // state until a later run.
                        if (!hiddenDbHelper.updateStateByFileId(contentResolver, localFileId, remoteState,false)) {
                            Log.w(TAG, "Failed to update local state for file ID $localFileId to $remoteState.")
                            filesFailedLocalUpdate++
                            fileSyncSuccess = false // Mark failure if DB op fails
                        }
                    }
                    // else: States match, do nothing.
                } else {
                    // State is missing remotely -> delete locally
                    logTagged(TAG, "File ID $localFileId: Not found in cloud state list. Deleting locally.")
                    val filePath = localInfo.path
                    if (!filePath.isNullOrEmpty()) {
                        try {
                            // File.delete reports failure through its return value, which is not
                            // checked, so a file that stays on disk still proceeds to the database
                            // deletion and adds nothing to the failure counter.
                            File(filePath).delete()
                        } catch (e: Exception) {
                            Log.e(TAG, "Error deleting physical file $filePath for file ID $localFileId", e)
                        }
                    }
                    // Proceed with DB deletion regardless of the physical file deletion result
                    if (!hiddenDbHelper.deleteByFileId(contentResolver, localFileId,false)) {
                        Log.w(TAG, "Failed to delete local DB record for permanently deleted file ID $localFileId.")
                        filesFailedLocalUpdate++
                        fileSyncSuccess = false
                    }
                }
            }
            logTagged(TAG, "File sync finished. Failed DB operations: $filesFailedLocalUpdate")


            // --- Sync Local Directories based on Remote State ---
            var dirSyncSuccess = true
            var dirsFailedLocalUpdate = 0
            logTagged(TAG, "Starting directory sync. Local count: ${localSyncDirectories.size}")
            // Only directories flagged isSyncToCloud are compared. Others keep their local state,
            // even when their id is missing from the cloud list.
            localSyncDirectories.filter { it.isSyncToCloud }.forEach { localInfo ->
                val localDirId = localInfo.dirId
                // Safety check for null or empty dirId before lookup
                if (localDirId.isNullOrEmpty()) {
                    Log.w(TAG, "Skipping local directory record with null or empty dirId (Name: ${localInfo.directoryName})")
                    return@forEach // continue
                }

                val remoteState = remoteDirStatesMap[localDirId]

                if (remoteState != null) {
                    // State exists remotely
                    if (localInfo.state != remoteState) {
                        logTagged(TAG, "Dir ID $localDirId: State mismatch (Local: ${localInfo.state}, Cloud: $remoteState). Updating local state for user $currentUserId.")
                        // Correct local state using the remote state
                        if (!syncStateStore.updateDirStateByUidAndDirId(contentResolver, localDirId, currentUserId, remoteState, true)) {
                            Log.w(TAG, "Failed to update local state for dir ID $localDirId / user $currentUserId to $remoteState.")
                            dirsFailedLocalUpdate++
                            dirSyncSuccess = false
                        }
                    }
                } else {
                    // State is missing remotely -> logical deletion
                    logTagged(TAG, "Dir ID $localDirId: Not found in cloud state list. Deleting logically locally.")
                    // Absence from the cloud list calls logicallyDeleteDir instead of removing
                    // anything from disk.
                    if (!syncStateStore.logicallyDeleteDir(contentResolver, localDirId, true)) {
                        Log.w(TAG, "Failed to logically delete local directory for permanently deleted dir ID $localDirId.")
                        dirsFailedLocalUpdate++
                        dirSyncSuccess = false
                    }
                }
            }
            logTagged(TAG, "Directory sync finished. Failed DB operations: $dirsFailedLocalUpdate")


            // --- Final Result Decision ---
            val overallSuccess = fileSyncSuccess && dirSyncSuccess
            // Writes already made in either loop are not undone when the run is reported as
            // failed. For example, 9 successful updates and 1 failed one still end as failure,
            // with the 9 changes kept.
            Log.i(TAG, "Cloud state sync finished for user $currentUserId. Overall Success: $overallSuccess (FileSuccess: $fileSyncSuccess, DirSuccess: $dirSyncSuccess)")

            // Any failed local DB operation makes the whole run fail.
            if (overallSuccess) Result.success() else Result.failure()

        } catch (e: Exception) {
            // Also reached when a fetch or local query throws, so a network exception ends the run
            // as failure rather than retry, unlike a 5xx response.
            Log.e(TAG, "Unhandled exception during cloud state sync worker", e)
            Result.failure()
        }
    }

    companion object {
        private const val TAG = "DeletedFileSyncWorker"

        /**
         * The checks run in order, and the first one that fails returns without enqueuing
         * anything. A call made while FileSyncManager reports an ongoing sync is dropped, not
         * deferred.
         */
        fun scheduleSync(context: Context) {
            logTagged(TAG, "Attempting to schedule cloud state sync work.")
            // --- START: Return early conditions ---
            if (!UserHelper.isLoggedIn(context)) {
                logTagged(TAG, "Not logged in, skipping sync schedule.")
                return
            }
            if (FileSyncManager.getInstance().isSyncing()) {
                logTagged(TAG, "is syncing returning")
                return
            }
            // Debug builds skip the premium requirement, so non-premium users can still schedule
            // the sync there.
            if (PremiumHelper.isNoPremium(context) && !AppUtils.isDebug()) {
                logTagged(TAG, "Non-premium, skipping sync schedule.")
                return
            }
            // Auto sync is checked last, after the login, syncing and premium checks.
            if (!CloudStorageHelper.getInstance().isAutoSync(context)) {
                logTagged(TAG, "Auto sync not enabled, skipping sync schedule.")
                return
            }
            // --- END: Return early conditions ---

            // Constraints: Require network connection
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Build the WorkRequest
            val workRequest = OneTimeWorkRequestBuilder<DeletedFileSyncWorker>()
                .setConstraints(constraints)
                .addTag(TAG) // Tag for easy cancellation/observation
                .build()

            // The unique name differs from TAG. Observing or cancelling by tag uses TAG, while
            // replacing an existing request relies on this name.
            val uniqueWorkName = "CloudStateSyncWorker_Unique"
            // REPLACE: a newer request takes precedence over a pending one.
            val workPolicy = ExistingWorkPolicy.REPLACE

            // With REPLACE, a request already enqueued under this name is cancelled and swapped
            // for the new one, so at most one run is ever pending.
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                uniqueWorkName,
                workPolicy,
                workRequest
            )
            Log.i(TAG, "Unique cloud state sync work enqueued with policy $workPolicy.")
        }
    }
}
