package com.callalin.activities.user

import com.callalin.activities.base.BaseVM
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.request.UserDeleteRequest
import com.callalin.lock.app.AppLockManager
import com.callalin.util.UserHelper
import app.helper.AppUtils
import network.ApiClient
import network.ResponseObserver

/**
 * Posts every result as a Msg on singleLiveData. The tag says which call finished and whether it
 * worked, and a failure also carries its Throwable or ErrorInfo.
 */
class UserDeleteVm : BaseVM() {
    fun checkDeleteCode(code: String) {
        val request = UserDeleteRequest().apply {
            checkCode = code
        }
        // The server's success payload is discarded; only the CHECK_SUCCESS_KEY tag is posted.
        ApiClient.getService().checkAccountDeleteCode(request)
            .compose(ApiClient.getSchedulerTransformer())
            .subscribe(ResponseObserver({ this.handleCheckSuccess(it) }, { this.handleCheckFailure(it) }))
    }

    /**
     * Makes no network call. It only logs the user out and clears every app lock on this device.
     */
    fun deleteAccount() {
        UserHelper.logout(app)
        AppLockManager.clearAllLocks()
    }

    fun sendDeleteCode() {
        ApiClient.getService().getAccountDeleteCode((AppUtils.prepareRequest(app, ApiRequest()) as ApiRequest))
            .compose(ApiClient.getSchedulerTransformer())
            .subscribe(ResponseObserver({ this.handleSendSuccess(it) }, { this.handleSendFailure(it) }))
    }

    private fun handleCheckSuccess(result: Any?) {
        AppUtils.logTagged(TAG, "success ")
        singleLiveData.value = Msg(CHECK_SUCCESS_KEY)
    }

    private fun handleCheckFailure(it: Any?) {
        // The Throwable or ErrorInfo goes into the Msg so the observer can show why the call failed.
        AppUtils.logTagged(TAG, "yichang =$it")
        singleLiveData.value = Msg(CHECK_FAILURE_KEY, it)
    }

    private fun handleSendSuccess(result: Any?) {
        AppUtils.logTagged(TAG, "success ")
        singleLiveData.value = Msg(SEND_SUCCESS_KEY)
    }

    private fun handleSendFailure(it: Any?) {
        AppUtils.logTagged(TAG, "yichang =$it")
        singleLiveData.value = Msg(SEND_FAILURE_KEY, it)
    }

    companion object {
        private const val TAG = "UserDeleteVm"
        private val CHECK_SUCCESS_KEY = "check_success"
        private val CHECK_FAILURE_KEY = "check_fail"
        private val SEND_SUCCESS_KEY = "send_success"
        private val SEND_FAILURE_KEY = "send_fail"
    }
}
