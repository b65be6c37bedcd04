/*
 * Decides when to ask for an in-app review and runs the Play review flow. shouldShowRateDialog is
 * the gate: it refuses once the in-memory ratePromptDone flag or any of the if_rated, do_not_show
 * or HAS_PROVIDED_FEEDBACK preferences is set, and otherwise checks the count kept by
 * LaunchCounter. requestReview then fetches a ReviewInfo and launches the flow. Every path out of
 * it, whether success, failure or exception, stores if_rated so the prompt is not offered again.
 */
package app.helper

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object AppRater {
    /**
     * Lives only for the process; the stored preferences are what keep the prompt off across
     * launches.
     */
    var ratePromptDone = false
    fun hasLaunchedTwice(context: Context): Boolean {
        val launchTimes = LaunchCounter.getLaunchTimes()
        return launchTimes > 1
    }

    fun shouldShowRateDialog(activity: Activity): Boolean {
        if (ratePromptDone) return false
        val isRated = PreferenceHelper.getInstance()
            .getBoolean("if_rated", false)

        val isDontShow = PreferenceHelper.getInstance().getBoolean("do_not_show", false)
        val hasProvidedFeedback = PreferenceHelper.getInstance()
            .getBoolean("HAS_PROVIDED_FEEDBACK", false)

        if (isRated || hasProvidedFeedback || isDontShow) {
            return false
        }
        val launchTimes = LaunchCounter.getLaunchTimes()
        val showRateType = StoragePathUtil.getDefaultType("com.garverix.secretgallery2")
        AppUtils.logTagged("AppRater", "checkIfShowRateDialog: launchTimes = $launchTimes, threshold = $showRateType")
        // The prompt shows on each launch count that is a multiple of the threshold: with a
        // threshold of 3, launches 3, 6 and 9 qualify, while 4 and 5 do not.
        if (launchTimes >= showRateType && launchTimes % showRateType == 0) {
            AnalyticsUtil.logEvent("show_rate", activity)
            AppUtils.logTagged("AppRater", "checkIfShowRateDialog: show rate dialog")
            return true
        }

        return false
    }

    fun markFeedbackGiven() {
        PreferenceHelper.getInstance().putBoolean2("HAS_PROVIDED_FEEDBACK", true)
        ratePromptDone = true
    }

    fun requestReview(activity: Activity) {
        try {
            val reviewManager = ReviewManagerFactory.create(activity)
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                onReviewFlowComplete(reviewManager, activity, task)
            }
        } catch (e: java.lang.Exception) {
            CrashReporter.logException(e)
            PreferenceHelper.getInstance().putBoolean2("if_rated", true)
        }
    }

    private fun onReviewFlowComplete(
        reviewManager: ReviewManager, activity: Activity, task: Task<ReviewInfo>
    ) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
            // completeTask is not inspected, so any finish of the launched flow marks the app as
            // rated.
            flow.addOnCompleteListener { completeTask -> markRatedAfterReview(completeTask) }
        } else {
            ratePromptDone = true
            PreferenceHelper.getInstance().putBoolean2("if_rated", true)
        }
    }

    private fun markRatedAfterReview(task: Task<Void>) {
        PreferenceHelper.getInstance().putBoolean2("if_rated", true)
        ratePromptDone = true
    }
}
