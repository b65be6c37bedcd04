/*
 * Records failed or successful unlock attempts, but only while a break-in alert preference is on.
 * The preference is read once per recording and exposed as a flow that reflects later changes. A
 * recording first tries to take a front-camera photo, then stores a row with the time, outcome
 * flags and the photo path, if there is one. Each row's image path ties it to a file on disk.
 * Clearing therefore deletes those files before the rows. All database, preference and file work
 * runs on the injected IO dispatcher.
 */
package com.callalin.data.repository.breakin

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.callalin.data.datasource.camera.CameraDataSource
import com.callalin.data.datasource.local.db.dao.BreakInAttemptDao
import com.callalin.data.datasource.local.db.entities.BreakInAttemptEntity
import com.callalin.data.datasource.local.db.entities.toDomainModel
import com.callalin.domain.repository.breakin.BreakInRepository
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import app.helper.PreferenceHelper

class BreakInRepositoryImpl(
    private val breakInAttemptDao: BreakInAttemptDao,
    private val cameraDataSource: CameraDataSource,
    private val defaultPref: PreferenceHelper,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BreakInRepository {

    companion object {
        private const val TAG = "BreakInRepositoryImpl"
        private const val PREF_BREAK_IN_ALERT_ENABLED = "pref_break_in_alert_enabled"
    }

    /**
     * Emits the stored value at once, then again each time this key changes. A missing key reads
     * as false. The listener is unregistered when the collector stops.
     */
    override fun isBreakInAlertEnabled(): Flow<Boolean> = callbackFlow {
        val prefs: SharedPreferences = defaultPref.getPreferences()
        trySend(prefs.getBoolean(PREF_BREAK_IN_ALERT_ENABLED, false))
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == PREF_BREAK_IN_ALERT_ENABLED) {
                trySend(sharedPreferences.getBoolean(key, false))
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }.flowOn(ioDispatcher)

    /**
     * Writes the same key that the flow above watches and that recordAttempt checks.
     */
    override suspend fun setBreakInAlertEnabled(enabled: Boolean): Unit = withContext(ioDispatcher) {
        defaultPref.putBoolean2(PREF_BREAK_IN_ALERT_ENABLED, enabled)
    }

    override suspend fun recordAttempt(
        context: Context,
        isSuccess: Boolean,
        isDecoy: Boolean
    ): Unit = withContext(ioDispatcher) {
        // Checked on every call, so while the alert is off no photo is taken and no row is
        // written.
        val isAlertEnabled = defaultPref.getBoolean(PREF_BREAK_IN_ALERT_ENABLED, false)
        if (!isAlertEnabled) {
            return@withContext // Do nothing if disabled
        }

        // Stays null if capture throws or returns nothing, so the attempt is still saved, with a
        // null image path.
        var photoFile: File? = null
        try {
            photoFile = cameraDataSource.captureFrontCameraPhoto(context)
            if (photoFile != null) {
                Log.i(TAG, "Photo captured successfully: ${photoFile.absolutePath}")
            } else {
                Log.w(TAG, "Photo capture failed or returned null (permission? no front camera?).")
            }
        } catch (se: SecurityException) {
            Log.e(TAG, "Camera permission missing, cannot capture photo.", se)
        } catch (e: Throwable) {
            Log.e(TAG, "Error capturing photo.", e)
        }

        // Save the attempt record to the database
        val attemptEntity = BreakInAttemptEntity(System.currentTimeMillis(), isSuccess, isDecoy, photoFile?.absolutePath)

        // Insert failures are logged and not rethrown, so the caller never sees a database error.
        try {
            val insertedId = breakInAttemptDao.insertAttempt(attemptEntity)
            Log.i(TAG, "Break-in attempt recorded with ID: $insertedId, Success: $isSuccess, Decoy: $isDecoy, Image: ${attemptEntity.imagePath ?: "N/A"}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to insert break-in attempt into database.", e)
            // Removes the photo taken for this attempt, so no image is left on disk without a row
            // pointing to it.
            photoFile?.delete()
        }
    }

    /**
     * Maps each stored entity to the domain model, keeping the order the DAO returns.
     */
    override suspend fun getAllAttempts() = withContext(ioDispatcher) {
        breakInAttemptDao.getAllAttempts().map { it.toDomainModel() }
    }

    override suspend fun clearAllAttempts(): Unit = withContext(ioDispatcher) {
        // Rows are read before deletion so their image paths are still known. A missing file is
        // skipped, and a failed file delete is only logged. For example, with three rows where one
        // file is already gone, two files are deleted and all three rows are removed.
        val attemptsToDelete = breakInAttemptDao.getAllAttempts()
        attemptsToDelete.forEach { attempt ->
            attempt.imagePath?.let { path ->
                try {
                    val file = File(path)
                    if (file.exists()) {
                        if (!file.delete()) {
                            Log.w(TAG, "Failed to delete image file: $path")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error deleting image file: $path", e)
                }
            }
        }
        breakInAttemptDao.deleteAllAttempts()
        Log.i(TAG, "Cleared all break-in attempts and associated images.")
    }
}
