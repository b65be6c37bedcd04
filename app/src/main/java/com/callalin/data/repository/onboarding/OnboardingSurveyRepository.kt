/*
 * Declares local save, read and clear of onboarding survey answers, and their submission, whose
 * outcome is a Result.
 */
package com.callalin.data.repository.onboarding

import com.callalin.data.model.OnboardingSurveyData

interface OnboardingSurveyRepository {
    suspend fun clearSavedResponses()

    suspend fun getSavedResponses(): OnboardingSurveyData?

    suspend fun saveSurveyResponses(data: OnboardingSurveyData)

    suspend fun submitSurveyResponses(data: OnboardingSurveyData): Result<Unit>
}
