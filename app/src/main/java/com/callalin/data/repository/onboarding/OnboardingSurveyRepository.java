package com.callalin.data.repository.onboarding;

import com.callalin.data.model.OnboardingSurveyData;

import zf.d_2;

public interface OnboardingSurveyRepository {
    Object clearSavedResponses(d_2 continuation);

    Object getSavedResponses(d_2 continuation);

    /**
     * Clearing, reading and saving work on the saved copy; submission is a separate call.
     */
    Object saveSurveyResponses(OnboardingSurveyData onboardingSurveyData, d_2 continuation);

    Object submitSurveyResponses_gIAlu_s(OnboardingSurveyData onboardingSurveyData, d_2 continuation);
}
