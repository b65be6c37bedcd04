/*
 * Keeps onboarding survey answers as one JSON string in a Preferences DataStore, and can send them
 * to the remote API. The save, read and clear methods all work on the same key, and each of them
 * switches to Dispatchers.IO. Saving replaces any earlier answers. Reading takes one snapshot of
 * what is stored. The submit method does not touch local storage, so callers decide whether to
 * clear the answers after a successful send.
 */
package com.callalin.data.repository.onboarding

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.callalin.data.model.OnboardingSurveyData
import network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The top-level delegate keeps one DataStore for this file name across all callers.
 */
val Context.surveyDataStore: DataStore<Preferences> by preferencesDataStore(name = "survey_preferences")

/**
 * Implementation of OnboardingSurveyRepository
 */
class OnboardingSurveyRepositoryImpl(private val context: Context) : OnboardingSurveyRepository {
    
    companion object {
        /**
         * The whole survey sits under this single key, so every save overwrites the previous
         * answers instead of merging with them.
         */
        private val SURVEY_RESPONSES_KEY = stringPreferencesKey("survey_responses")
    }
    
    private val json = Json {
        // Lets stored or received JSON with fields that OnboardingSurveyData lacks still decode.
        ignoreUnknownKeys = true
    }

    override suspend fun saveSurveyResponses(data: OnboardingSurveyData) {
        withContext(Dispatchers.IO) {
            context.surveyDataStore.edit { preferences ->
                preferences[SURVEY_RESPONSES_KEY] = json.encodeToString(
                    OnboardingSurveyData.serializer(),
                    data
                )
            }
        }
    }

    // Returns null when nothing has been saved. A stored string that fails to decode makes
    // decodeFromString throw, and that exception leaves this method.
    override suspend fun getSavedResponses(): OnboardingSurveyData? {
        return withContext(Dispatchers.IO) {
            // first() reads the current value once and then stops, instead of watching for later
            // changes.
            context.surveyDataStore.data
                .map { preferences ->
                    val savedData = preferences[SURVEY_RESPONSES_KEY]
                    if (savedData != null) {
                        json.decodeFromString(OnboardingSurveyData.serializer(), savedData)
                    } else {
                        null
                    }
                }
                .first()
        }
    }

    override suspend fun submitSurveyResponses(data: OnboardingSurveyData): Result<Unit> {
        // execute() blocks the calling thread, so the IO dispatcher keeps the wait off the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            try {
                // Make the API call synchronously
                val response = ApiClient.getService().submitSurvey(data).execute()
                
                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    // A 2xx reply still fails when the body is missing or isSuccess() is false, so
                    // only a confirmed success yields Result.success.
                    if (apiResponse?.isSuccess() == true) {
                        Result.success(Unit)
                    } else {
                        Result.failure(Exception("Failed to submit survey: ${apiResponse?.msg}"))
                    }
                } else {
                    // A non-2xx reply is reported with the HTTP status message, not with any body
                    // text.
                    Result.failure(Exception("Failed to submit survey: ${response.message()}"))
                }
            } catch (e: Exception) {
                // Errors thrown by the network call or by body parsing come back as a failed
                // Result instead of being thrown.
                Result.failure(e)
            }
        }
    }

    override suspend fun clearSavedResponses() {
        withContext(Dispatchers.IO) {
            // Only the survey key is removed, and clearing when nothing is saved leaves the store
            // unchanged.
            context.surveyDataStore.edit { preferences ->
                preferences.remove(SURVEY_RESPONSES_KEY)
            }
        }
    }
}
