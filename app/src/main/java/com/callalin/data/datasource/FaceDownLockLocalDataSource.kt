/*
 * Keeps two face-down settings in a Preferences DataStore: an on/off flag and the name of the
 * chosen app. Readers get Flows that emit again after each edit, and the suspend setters write
 * through edit.
 */
package com.callalin.data.datasource

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import app.facedown.FacedownApp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A top-level delegate gives one DataStore for the file face_down_preferences, which every
 * instance of the class shares.
 */
private val Context.faceDownDataStore: DataStore<Preferences> by preferencesDataStore(name = "face_down_preferences")

/**
 * Stores whether the face-down exit is on and which app it opens.
 */
class FaceDownLockLocalDataSource(private val context: Context) {

    private val enabledKey = booleanPreferencesKey("face_down_lock_enabled")
    private val appKey = stringPreferencesKey("face_down_selected_app")

    // Emits false until the flag has been written.
    fun isFaceDownLockEnabled(): Flow<Boolean> =
        context.faceDownDataStore.data.map { it[enabledKey] ?: false }

    // Emits null while no app name is stored; a stored name is turned back into an app by
    // FacedownApp.fromName.
    fun getSelectedApp(): Flow<FacedownApp?> =
        context.faceDownDataStore.data.map { prefs -> prefs[appKey]?.let { FacedownApp.fromName(it) } }

    suspend fun setFaceDownLockEnabled(enabled: Boolean) {
        context.faceDownDataStore.edit { it[enabledKey] = enabled }
    }

    // Null removes the key, so getSelectedApp emits null again; otherwise app.name is stored for
    // fromName to read.
    suspend fun setSelectedApp(app: FacedownApp?) {
        context.faceDownDataStore.edit { prefs ->
            if (app == null) prefs.remove(appKey) else prefs[appKey] = app.name
        }
    }
}
