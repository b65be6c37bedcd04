package com.callalin.data.model

import kotlinx.serialization.Serializable

/**
 * The answers of the onboarding survey, saved locally and sent to vault/onboarding/survey.do.
 */
@Serializable
data class OnboardingSurveyData(
    val surveyId: String = "",
    val version: Int = 0,
    val contentProtection: String = "",
    val usagePreference: String = ""
)
