/*
 * Holds the state of the screen shown after an operation and decides what follows it: an optional
 * delete prompt for the given files, then at most one of a local storage hint, a rate dialog or an
 * ad. Screen state lives in one StateFlow, and system delete requests go out through a separate
 * SharedFlow. setup starts the flow. The delete listener and confirmDelete hand control to
 * checkDialogAndAd. The review and feedback methods end the screen by setting isFinished.
 */
package com.callalin.presentation.screens.operate_success

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import analytics.AnalyticsTracker
import com.callalin.info.CopyInfo
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.util.PremiumHelper
import app.helper.AppRater
import app.helper.MediaDeleteHelper
import app.helper.PreferenceHelper
import app.helper.AppUtils
import app.resources.StringRes
import cloudstorage.CloudStorageHelper
import hints.HintManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import operatesuccess.OperateSuccessUiState

class OperateSuccessViewModel : ViewModel() {

    /**
     * Each update copies the current value, so flags set by earlier steps survive later changes.
     */
    private val _state = MutableStateFlow(OperateSuccessUiState())
    val state: StateFlow<OperateSuccessUiState> = _state.asStateFlow()

    /**
     * No replay or buffer is configured, so a request emitted while nothing collects is lost; the
     * screen must collect before a delete is requested.
     */
    private val _events = MutableSharedFlow<IntentSenderRequest>()
    val events: SharedFlow<IntentSenderRequest> = _events.asSharedFlow()

    private val requestCode = 101

    /**
     * The helper gets three callbacks: confirmDelete for the dialog button, a listener that sets
     * isLoading and clears it on success or error, and requestDelete for building a system delete
     * request. It also gets requestCode and the files stored by setup.
     */
    private fun showDeleteConfirm(activity: Activity) {
        MediaDeleteHelper.showDeleteConfirm(
            activity,
            { dialog, which -> confirmDelete(activity, dialog, which) },
            object : ProcessListenerAdapter() {
                override fun onStart() {
                    _state.value = _state.value.copy(isLoading = true)
                }

                override fun onProgress(progress: Int) {
                }

                // A finished delete runs the same follow-up check as the no-files path in setup.
                override fun onSuccess(success: Boolean, vararg objects: Any?) {
                    _state.value = _state.value.copy(isLoading = false)
                    checkDialogAndAd(activity)
                }

                override fun onError(error: CopyInfo) {
                    _state.value = _state.value.copy(isLoading = false)
                    AppUtils.showToastMessage(activity, activity.getString(StringRes.delete_fail) + ": " + error.getMsg(activity))
                }
            },
            { files -> requestDelete(activity, files) },
            requestCode,
            _state.value.files
        )
    }

    /**
     * Runs the follow-up check before tracking the delete event.
     */
    private fun confirmDelete(activity: Activity, dialog: MaterialDialog, which: DialogAction) {
        checkDialogAndAd(activity)
        AnalyticsTracker.track("operate_success_page_delete", null)
    }

    /**
     * Null entries are dropped, and a null list counts as empty; for [null, a], only a is sent to
     * createDeleteRequest.
     */
    private fun requestDelete(activity: Activity, files: List<Uri?>?) {
        viewModelScope.launch {
            val uris = files?.filterNotNull() ?: emptyList()
            if (uris.isNotEmpty()) {
                val request = MediaDeleteHelper.createDeleteRequest(activity, uris)
                if (request != null) {
                    _events.emit(request)
                } else {
                    // Both failure paths clear isLoading and show a toast, because no request is
                    // emitted that could lead to a later update.
                    _state.value = _state.value.copy(isLoading = false)
                    AppUtils.showToastRes(activity, StringRes.error_creating_delete_request)
                }
            } else {
                _state.value = _state.value.copy(isLoading = false)
                AppUtils.showToastRes(activity, StringRes.no_valid_files_to_delete)
            }
        }
    }

    /**
     * The branches are ordered, so at most one flag is set per call. The hint wins when auto sync
     * is not allowed and HintManager says it is due. Marking the hint as shown lets a later call
     * fall through to the rate dialog or the ad. If no condition holds, the state is left
     * unchanged.
     */
    fun checkDialogAndAd(context: Activity) {
        AppUtils.logTagged("OperateSuccessViewModel", "checkDialogAndDisplayAd")
        
        // Set the local storage hint flag
        if (!CloudStorageHelper.getInstance().isAutoSyncAllowed(context) && HintManager.shouldShowLocalStorageHint(context)) {
            _state.value = _state.value.copy(showLocalStorageHint = true)
            HintManager.setLocalStorageHintShown(context, true)
        } else if (AppRater.shouldShowRateDialog(context)) {
            AppUtils.logTagged("OperateSuccessViewModel", "checkIfShowRateDialog true")
            _state.value = _state.value.copy(showRateDialog = true)
        } else if (!PremiumHelper.isPremiumValid(context) && AppRater.hasLaunchedTwice(context)){
            AppUtils.logTagged("OperateSuccessViewModel", "showing ad")
            _state.value = _state.value.copy(showAd = true)
        }
    }
    
    /**
     * Initialize the ViewModel with required data
     */
    fun setup(title: String?, files: List<Uri>?, context: ComponentActivity) {
        // A null title is stored as an empty string.
        _state.value = _state.value.copy(
            title = title ?: "",
            files = files
        )
        AnalyticsTracker.track("operate_success_page")
        // The delete prompt is shown only when files is non-empty; otherwise the follow-up check
        // runs at once.
        if (AppUtils.isListEmpty(files) ) {
            checkDialogAndAd(context)
        } else {
            showDeleteConfirm(context)
        }
    }
    
    /**
     * Dismiss the ad screen
     */
    fun dismissAd() {
        _state.value = _state.value.copy(showAd = false)
    }
    
    /**
     * Handle the user's positive review response
     */
    fun onReviewHelpful(context: Activity) {
        AnalyticsTracker.track("operate_success_page_review_helpful")
        AppRater.requestReview(context)
        // Closes the rate dialog and finishes the screen in one update, then records the rating in
        // preferences.
        _state.value = _state.value.copy(showRateDialog = false, isFinished = true)
        PreferenceHelper.getInstance().putBoolean2("if_rated", true)
    }
    
    /**
     * Handle user's negative review response
     */
    fun onReviewNotHelpful() {
        AnalyticsTracker.track("operate_success_page_review_not_helpful")
        // Only opens feedback; showRateDialog stays true until finish or submitFeedback clears it.
        _state.value = _state.value.copy(showFeedback = true)
    }
    
    /**
     * Finish without giving feedback
     */
    fun finish() {
        // Clears both dialogs and finishes, and records feedback as given, the same as submitting.
        _state.value = _state.value.copy(showRateDialog = false, showFeedback = false, isFinished = true)
        AppRater.markFeedbackGiven()
    }
    
    /**
     * Submit user feedback
     */
    fun submitFeedback(feedback: String, context: Context) {
        AnalyticsTracker.track("operate_success_page_submit_feedback")
        // The feedback text is not used here; only the dialogs, the finish flag, the stored marker
        // and the thank-you toast change.
        _state.value = _state.value.copy(showRateDialog = false, showFeedback = false, isFinished = true)
        AppRater.markFeedbackGiven()
        AppUtils.showToastRes(context, StringRes.feedback_thanks)
    }

    companion object {}
}
