/*
 * Drives an onboarding carousel that advances the current page on a timer and lets user actions
 * pause it. One coroutine job in autoAdvanceJob is either the repeating advance loop or a one-shot
 * delay that later restarts it, and isPaused tells the loop to stop. Each page selection sets
 * isPaused, cancels the job and changes the page, then schedules its own delayed restart. Callers
 * observe the page through getState.
 */
package com.callalin.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.state.OnboardingCarouselUiState

class OnboardingCarouselViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(OnboardingCarouselUiState())
    private val state: StateFlow<OnboardingCarouselUiState> = mutableState.asStateFlow()

    /**
     * Null means no loop and no pending restart are scheduled; startAutoAdvance and resume check
     * this to avoid launching a second job.
     */
    private var autoAdvanceJob: Job? = null
    private val autoAdvanceDelay = 1500L // 1.5秒

    private var isPaused = false

    init {
        startAutoAdvance()
    }

    private fun startAutoAdvance() {
        // Returns early so at most one job is started here, and none while paused.
        if (autoAdvanceJob != null || isPaused) return

        autoAdvanceJob = viewModelScope.launch {
            delay(autoAdvanceDelay)

            while (!isPaused) {
                isPaused = false

                val currentPage = mutableState.value.currentPage
                val totalPages   = mutableState.value.totalPages
                // Wraps around: with totalPages 3, pages 0 and 1 step forward and page 2 goes back
                // to 0.
                if (currentPage < totalPages - 1) {
                    mutableState.update { it.copy(currentPage = currentPage + 1) }
                } else {
                    mutableState.update { it.copy(currentPage = 0) }
                }

                // Re-checks the flag after the page change so no further delay starts once a stop
                // has been requested.
                if (isPaused) break
                delay(autoAdvanceDelay)
            }
        }
    }

    private fun cancelAutoAdvance() {
        autoAdvanceJob?.cancel()
        autoAdvanceJob = null
    }

    fun getState(): StateFlow<OnboardingCarouselUiState> = state

    fun finishOnboarding(onFinishOnboarding: () -> Unit) {
        isPaused = true
        cancelAutoAdvance()
        onFinishOnboarding()
    }

    fun jumpToPage(page: Int) {
        isPaused = true
        cancelAutoAdvance()

        mutableState.update { it.copy(currentPage = page) }

        autoAdvanceJob = viewModelScope.launch {
            delay(2000)
            // The job is cleared before startAutoAdvance because its null guard would otherwise
            // return early and the loop would never restart; here the restart comes 2 s after the
            // jump.
            autoAdvanceJob = null
            isPaused = false
            startAutoAdvance()
        }
    }

    fun selectPage(page: Int) {
        isPaused = true
        cancelAutoAdvance()

        mutableState.update { it.copy(currentPage = page) }

        autoAdvanceJob = viewModelScope.launch {
            // The same restart sequence as jumpToPage, but after 3 s.
            delay(3000)
            autoAdvanceJob = null
            isPaused = false
            startAutoAdvance()
        }
    }

    fun pause() {
        isPaused = true
        cancelAutoAdvance()
    }

    fun resume() {
        // When not paused this only starts the loop if no job exists; when paused it waits 5 s
        // before clearing the pause, unless a job is already pending.
        if (!isPaused) {
            startAutoAdvance()
        } else if (autoAdvanceJob == null) {
            autoAdvanceJob = viewModelScope.launch {
                delay(5000)
                autoAdvanceJob = null
                isPaused = false
                startAutoAdvance()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        cancelAutoAdvance()
    }
}
