/*
 * Keeps the onboarding survey answers in a StateFlow, first filled from the repository's saved
 * responses when the view model starts. Each selection updates the state and then launches a save
 * of the whole current snapshot. submitSurvey adds the survey id and version to the data and sends
 * it only when both answers are set. After a successful send it clears the saved responses.
 */
package com.callalin.presentation.viewmodels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.data.model.OnboardingSurveyData
import com.callalin.data.repository.onboarding.OnboardingSurveyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class OnboardingSurveyViewModel(
    private val repository: OnboardingSurveyRepository
) : ViewModel() {

    private val mutableState = MutableStateFlow(OnboardingSurveyData())
    val surveyState: StateFlow<OnboardingSurveyData> = mutableState.asStateFlow()

    init {
        // Load saved responses on init
        viewModelScope.launch {
            // A null result keeps the default empty data. A selection made before this load
            // finishes can be replaced by the saved data.
            repository.getSavedResponses()?.let { savedData ->
                mutableState.value = savedData
            }
        }
    }

    private fun persistResponses() {
        viewModelScope.launch {
            repository.saveSurveyResponses(mutableState.value)
        }
    }

    fun submitSurvey() {
        viewModelScope.launch {
            val currentData = mutableState.value.copy(
                surveyId = "onboarding_survey",
                version = 1
            )

            // If either answer is empty, nothing is sent and the saved responses stay as they are.
            if (currentData.contentProtection.isNotEmpty() && 
                currentData.usagePreference.isNotEmpty()
            ) {
                // On failure nothing happens, so the saved responses remain for a later try.
                repository.submitSurveyResponses(currentData).fold(
                    onSuccess = {
                        // Clear saved responses after successful submission
                        repository.clearSavedResponses()
                    },
                    onFailure = { }
                )
            }
        }
    }

    fun selectContentProtection(index: Int) {
        val protection = when (index) {
            0 -> "personal"
            1 -> "work"
            2 -> "financial"
            3 -> "sensitive"
            else -> return
        }
        // Choosing the option that is already selected clears it to "". For example, index 1 twice
        // gives "work" and then "". An index outside 0 to 3 returns before any update or save.
        mutableState.update { it.copy(contentProtection = if (it.contentProtection == protection) "" else protection) }
        persistResponses()
    }

    fun selectUsagePreference(index: Int) {
        val preference = when (index) {
            0 -> "local_only"
            1 -> "multi_device"
            2 -> "cloud_backup"
            else -> ""
        }
        // Unlike content protection, an unknown index stores "" rather than being ignored, and
        // choosing the same option again keeps it selected.
        mutableState.update { it.copy(usagePreference = preference) }
        persistResponses()
    }
}
