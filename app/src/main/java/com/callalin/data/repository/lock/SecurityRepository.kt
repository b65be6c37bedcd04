/*
 * Keeps lock settings (a calculator passcode, an optional decoy passcode, a security type and a
 * recovery question with its answer) as strings in one Preferences DataStore. Writes go through
 * edit transactions. One-shot getters read a single snapshot with first(), while the security type
 * is exposed as a Flow that emits again after each change. Order of calls matters: saving a
 * passcode seeds the type only when none exists, a later saveSecurityType overrides it, and
 * clearSecuritySettings wipes every key in the file.
 */
package com.callalin.data.repository.lock

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.callalin.data.model.SecurityType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore per process for this file name, so any code reading
 * Context.dataStore shares these same preferences.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "security_preferences")

/**
 * Repository for managing security settings
 */
class SecurityRepository(private val context: Context) {
    
    // DataStore keys for preferences
    private val CALCULATOR_PASSCODE_KEY = stringPreferencesKey("calculator_passcode")
    private val SECURITY_TYPE_KEY = stringPreferencesKey("security_type")
    private val SECURITY_QUESTION_KEY = stringPreferencesKey("security_question")
    private val SECURITY_ANSWER_KEY = stringPreferencesKey("security_answer")
    private val DECOY_CALCULATOR_PASSCODE_KEY = stringPreferencesKey("decoy_calculator_passcode")
    
    /**
     * Save calculator passcode
     */
    suspend fun saveCalculatorPasscode(passcode: String) {
        // edit applies the block as one transaction, so the passcode and the defaulted type are
        // committed together or not at all.
        context.dataStore.edit { preferences ->
            preferences[CALCULATOR_PASSCODE_KEY] = passcode
            // Default the security type to CALCULATOR if none is set yet
            if (preferences[SECURITY_TYPE_KEY] == null) {
                // The type is written only when it is absent, so a type already chosen through
                // saveSecurityType is kept.
                preferences[SECURITY_TYPE_KEY] = "CALCULATOR"
            }
        }
    }
    
    /**
     * Get calculator passcode
     */
    suspend fun getCalculatorPasscode(): String? {
        return context.dataStore.data.map { preferences ->
            preferences[CALCULATOR_PASSCODE_KEY]
        }.first()
    }
    
    /**
     * Save security type
     */
    suspend fun saveSecurityType(type: SecurityType) {
        context.dataStore.edit { preferences ->
            preferences[SECURITY_TYPE_KEY] = type.name
        }
    }
    
    /**
     * Get security type
     */
    fun getSecurityType(): Flow<SecurityType> {
        // Each edit to the store makes this Flow emit again, and an unset key passes null into
        // fromString.
        return context.dataStore.data.map { preferences ->
            SecurityType.fromString(preferences[SECURITY_TYPE_KEY])
        }
    }
    
    /**
     * Save security question and answer
     */
    suspend fun saveSecurityQuestion(question: String, answer: String) {
        context.dataStore.edit { preferences ->
            preferences[SECURITY_QUESTION_KEY] = question
            // The answer is lowercased here and again in verifySecurityAnswer, so "Paris" and
            // "paris" match, while extra spaces still make them differ.
            preferences[SECURITY_ANSWER_KEY] = answer.lowercase()
        }
    }
    
    /**
     * Get security question
     */
    suspend fun getSecurityQuestion(): String? {
        return context.dataStore.data.map { preferences ->
            preferences[SECURITY_QUESTION_KEY]
        }.first()
    }
    
    /**
     * Verify security answer
     */
    suspend fun verifySecurityAnswer(answer: String): Boolean {
        val storedAnswer = context.dataStore.data.map { preferences ->
            preferences[SECURITY_ANSWER_KEY]
        }.first()
        
        // With no stored answer, the result is false for any input.
        return storedAnswer?.equals(answer.lowercase()) ?: false
    }

    
    /**
     * Save decoy calculator passcode
     */
    suspend fun saveDecoyCalculatorPasscode(passcode: String) {
        // Unlike saveCalculatorPasscode, this write leaves the security type untouched.
        context.dataStore.edit { preferences ->
            preferences[DECOY_CALCULATOR_PASSCODE_KEY] = passcode
        }
    }

    /**
     * Get decoy calculator passcode
     */
    suspend fun getDecoyCalculatorPasscode(): String? {
        return context.dataStore.data.map { preferences ->
            preferences[DECOY_CALCULATOR_PASSCODE_KEY]
        }.first()
    }

    /**
     * Clear decoy calculator passcode
     */
    suspend fun clearDecoyCalculatorPasscode() {
        context.dataStore.edit { preferences ->
            preferences.remove(DECOY_CALCULATOR_PASSCODE_KEY)
        }
    }
    

    
    /**
     * Clear all security preferences
     */
    suspend fun clearSecuritySettings() {
        // clear() removes every key in the file, so afterwards the getters return null and the
        // type Flow gets fromString(null).
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    /**
     * Clear calculator passcode
     */
    suspend fun clearCalculatorPasscode() {
        // Only the passcode key is removed, and the stored security type remains as it was.
        context.dataStore.edit { preferences ->
            preferences.remove(CALCULATOR_PASSCODE_KEY)

        }
    }
}
