/*
 * Holds the profile and report state for UserProfileActivity and posts every result as a Msg on
 * singleLiveData. loadUserInfo stores the profile in userInfo and posts "success". fetchReportList
 * caches reportList2 and posts report_list. reportSomeone2 sends the chosen ReportInfo against the
 * loaded profile's uid, so it needs loadUserInfo to have finished first. Failures from both
 * network calls share the "error" tag.
 */
package com.callalin.activities.user

import android.content.Context
import com.callalin.activities.base.BaseVM
import com.callalin.entity.ReportInfo
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.request.ReportSomebodyRequest
import com.callalin.entity.response.UserProfileInfo
import app.helper.AppUtils
import network.ApiClient
import network.ResponseObserver
import user.profile.UserProfileManager

class UserProfileVm : BaseVM() {
    /**
     * Only the view model writes this value, and it holds the last fetched list, which may be null
     * or empty.
     */
    var reportList2: List<ReportInfo>? = null
        private set
    private var userInfo: UserProfileInfo? = null

    fun fetchReportList(context: Context) {
        ApiClient.getService().getReportList((AppUtils.prepareRequest(context, ApiRequest()) as ApiRequest))
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(ResponseObserver({ this.handleReportList(it as List<ReportInfo>?) }, { this.handleError(it) }))
    }

    private fun handleReportList(list: List<ReportInfo>?) {
        reportList2 = list
        // A null response is cached but posts nothing, so no dialog opens. An empty list is still
        // posted.
        if (reportList2 != null) {
            singleLiveData.setValue(Msg(REPORT_LIST_KEY, reportList2))
        }
    }

    private fun handleError(it: Any?) {
        singleLiveData.value = Msg("error", it)
    }

    fun loadUserInfo(chatId: String) {
        // The callback's value, null included, is stored and posted as it is.
        UserProfileManager.getInstance().requestProfile(chatId) { info -> handleUserInfo(info) }
    }

    private fun handleUserInfo(info: UserProfileInfo?) {
        userInfo = info
        singleLiveData.value = Msg("success", info)
    }

    fun reportSomeone2(context: Context, reportInfo: ReportInfo) {
        val request = ReportSomebodyRequest().apply {
            setReportInfo(reportInfo)
            // The reportee uid comes from the loaded profile. Before handleUserInfo has run it is
            // null, and no report is sent.
            setReporteeUid(userInfo?.uid ?: return)
        }

        ApiClient.getService().reportSomeone(request)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(ResponseObserver({ this.handleReportSuccess(it) }, { this.handleReportError(it) }))
    }

    private fun handleReportSuccess(result: Any?) {
        singleLiveData.value = Msg(REPORT_SUCCESS_KEY, result)
    }

    private fun handleReportError(it: Any?) {
        singleLiveData.value = Msg("error", it)
    }

    /**
     * The getters let the activity compare tags without reaching these private constants.
     */
    companion object {
        private const val CHAT_ID_KEY = "chat_id"
        private const val REPORT_LIST_KEY = "report_list"
        private const val REPORT_SUCCESS_KEY = "report_success"

        private const val TAG = "UserProfileVm"

        fun getChatIdKey(): String {
            return CHAT_ID_KEY
        }

        fun getReportListKey(): String {
            return REPORT_LIST_KEY
        }

        fun getReportSuccessKey(): String {
            return REPORT_SUCCESS_KEY
        }

        fun getTag(): String {
            return TAG
        }
    }
}
