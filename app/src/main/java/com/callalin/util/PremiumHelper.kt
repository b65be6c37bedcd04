/*
 * Keeps the server's premium status for the logged-in user, answers entitlement questions from it,
 * and sends users to UpgradeActivity. queryPremiumInfo fetches the status, and QueryCallback
 * passes the body to savePremiumInfo. That method updates the in-memory cache, stores it as JSON
 * in preferences and notifies every registered PremiumInfoListener. getPremiumUserInfo reads the
 * cache, filling it from preferences on first use, and returns null whenever UserHelper reports no
 * login. checkPremiumStatus limits how often it shows expiry prompts by saving a timestamp under
 * EXPIRE_HINT_KEY.
 */
package com.callalin.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.callalin.activities.premium.UpgradeActivity
import com.callalin.application.SneakerApplication
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.interfaces.ApiResponseCallback
import app.helper.AgreementHelper
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.LaunchCounter
import app.helper.PreferenceHelper
import java.util.HashSet
import network.ApiClient
import app.resources.StringRes

object PremiumHelper {
    private const val TAG = "PremiumHelper"
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private const val EXPIRE_HINT_INTERVAL = (3 * 24 * 60 * 60 * 1000
            ).toLong()
    private const val PREMIUM_INFO_KEY = "premium_info"
    private const val EXPIRE_HINT_KEY = "EXPIRE_HINT"
    /**
     * A set, so adding the same listener twice keeps one entry; the notification order is not
     * defined.
     */
    private val listeners = HashSet<PremiumInfoListener>()
    private var cachedInfo: PremiumUserInfoResp? = null

    @Suppress("DEPRECATION")
    fun getPremiumUserInfo(context: Context? = SneakerApplication.instance): PremiumUserInfoResp? {
        // The login check runs before the cache is read, so a cache left from an earlier login is
        // not returned while logged out.
        if (!UserHelper.isLoggedIn(context)) return null
        if (cachedInfo == null) {
            val json = PreferenceHelper.getInstance().getStringOrEmpty(PREMIUM_INFO_KEY)
            if (TextUtils.isEmpty(json)) {
                return null
            }
            val gson = Gson()
            cachedInfo = gson.fromJson(json, PremiumUserInfoResp::class.java)
        }

        return cachedInfo
    }

    @Suppress("DEPRECATION")
    fun queryPremiumInfo(context: Context?) {
        val call = ApiClient.getService().queryPremiumUserInfo(
            AppUtils.prepareRequest(
                context, ApiRequest()
            )
        )
        // Only a successful response changes the cache; an error is logged by QueryCallback and
        // leaves the stored status as it was.
        call.enqueue(QueryCallback(context))
    }

    @JvmStatic
    fun goPremiumPage(context: Activity) {
        openUpgradePage(context, false)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun openUpgradePage(context: Activity, selectSuperPro: Boolean) {
        AppUtils.logTagged(
            TAG, "goPremiumPage, selectSuperPro: $selectSuperPro"
        )
        val intent = Intent(context, UpgradeActivity::class.java)
        // Tells UpgradeActivity whether to preselect the super pro option; goPremiumPage passes
        // false.
        intent.putExtra("extra_default_super_pro", selectSuperPro)
        context.startActivity(intent)
    }

    @Suppress("DEPRECATION")
    private fun shouldShowExpireHint(): Boolean {
        val lastExpireHintTime = PreferenceHelper.getInstance().getLong(
            EXPIRE_HINT_KEY, 0L
        )
        val current = System.currentTimeMillis()
        // True while at most EXPIRE_HINT_INTERVAL has passed since the last saved hint. With no
        // saved time the default 0 makes the gap equal to the whole clock value, so the result is
        // false and checkPremiumStatus may prompt.
        return !(current - lastExpireHintTime > EXPIRE_HINT_INTERVAL)
    }

    @JvmStatic
    fun isExpired(context: Context?): Boolean {
        // The same guard appears in isNoPremium, isPremiumValid and isSuperProValid: with storage
        // access and no login, the answer is fixed without reading premium info. Without storage
        // access, a logged-out user still gets null info, so this returns false.
        if (AppUtils.hasStorageAccess(context) && !UserHelper.isLoggedIn(context)) {
            return false
        }

        val userInfo = getPremiumUserInfo(context)
        return userInfo != null && userInfo.isExpired
    }

    @JvmStatic
    fun isNoPremium(context: Context?): Boolean {
        // Here the guard answers true, but a logged-out user without storage access gets null info
        // and so false.
        if (AppUtils.hasStorageAccess(context) && !UserHelper.isLoggedIn(context)) {
            return true
        }
        val userInfo = getPremiumUserInfo(context)
        return userInfo != null && userInfo.isStateNone
    }

    @JvmStatic
    fun isPremiumValid(context: Context?): Boolean {
        if (!AgreementHelper.hasAgreed(context)) return false
        if (AppUtils.hasStorageAccess(context) && !UserHelper.isLoggedIn(context)) {
            return false
        }
        val userInfo = getPremiumUserInfo(context)
        return userInfo?.isStateValid ?: false
    }

    @JvmStatic
    fun isSuperPro(context: Context?): Boolean {
        // Reuses isPremiumValid's checks, so this gives the same result as isSuperProValid.
        if (!isPremiumValid(context)) return false
        val userInfo = getPremiumUserInfo(context)
        return userInfo?.isSuperPro ?: false
    }

    private fun notifyInfoChanged(info: PremiumUserInfoResp?) {
        for (infoListener in listeners) {
            infoListener.onInfoChanged(info)
        }
    }

    @JvmStatic
    fun addListener(premiumInfoListener: PremiumInfoListener) {
        listeners.add(premiumInfoListener)
    }

    @Suppress("DEPRECATION")
    private fun saveExpireHintTime() {
        PreferenceHelper.getInstance().putLong2(
            EXPIRE_HINT_KEY,
            System.currentTimeMillis()
        )
    }

    @Suppress("DEPRECATION")
    fun savePremiumInfo(
        context: Context? = SneakerApplication.instance,
        response: PremiumUserInfoResp?
    ) {
        // The cache is replaced before the value is stored, so listeners and later readers see the
        // new value even when it is null.
        cachedInfo = response
        val gson = Gson()
        val json = gson.toJson(response)
        PreferenceHelper.getInstance().putString2(
            PREMIUM_INFO_KEY, json
        )
        notifyInfoChanged(response)
    }

    @JvmStatic
    fun removeListener(premiumInfoListener: PremiumInfoListener) {
        listeners.remove(premiumInfoListener)
    }

    @Suppress("DEPRECATION")
    fun checkPremiumStatus(activity: Activity?) {
        val premiumUserInfoResp = PremiumHelper.getPremiumUserInfo(activity)
        // Missing info opens the upgrade page on every call, with no rate limit and no saved hint
        // time.
        if (premiumUserInfoResp == null) {
            AppUtils.startActivityOf(activity, UpgradeActivity::class.java)
            AppUtils.logTagged(TAG, "premiumUserInfoResp == null")
            return
        }

        // Past this point the last hint is more than three days old, or none was saved. A user
        // whose state is not none, outside the first launch, is sent to the upgrade page.
        // Otherwise an expired trial or an expired premium shows its toast and then the page. Each
        // prompt saves the time, so the next one waits another three days.
        if (!shouldShowExpireHint()) {
            if (!isNoPremium(activity) && !LaunchCounter.isFirstLaunch()) {
                saveExpireHintTime()
                AppUtils.startActivityOf(activity, UpgradeActivity::class.java)
                return
            }

            if (premiumUserInfoResp.isTrialExpired) {
                AppUtils.logTagged(TAG, "trial expired")

                saveExpireHintTime()
                AnalyticsUtil.logEvent("premium_trial_expired", activity)
                AppUtils.showToastRes(activity, StringRes.free_trial_expire_hint)
                AppUtils.startActivityOf(activity, UpgradeActivity::class.java)
            } else if (premiumUserInfoResp.isExpired) {
                AppUtils.logTagged(TAG, "premium expired")

                saveExpireHintTime()
                AnalyticsUtil.logEvent("premium_expired", activity)
                AppUtils.showToastRes(activity, StringRes.pro_expire_hint)
                AppUtils.startActivityOf(activity, UpgradeActivity::class.java)
            }
        }
    }

    fun isSuperProValid(context: Context?): Boolean {
        if (!AgreementHelper.hasAgreed(context)) {
            return false
        }
        if (AppUtils.hasStorageAccess(context) && !UserHelper.isLoggedIn(context)) {
            return false
        }
        val userInfo = getPremiumUserInfo(context)
        return userInfo != null && userInfo.isStateValid && userInfo.isSuperPro
    }

    /** Whether the home screen should open the premium page once on its next start. */
    fun shouldShowPremium(context: Context?): Boolean =
        PreferenceHelper.getInstance().getBoolean("should_show_premium", false)

    fun setShouldShowPremium(context: Context?, show: Boolean) {
        PreferenceHelper.getInstance().putBoolean2("should_show_premium", show)
    }

    fun showPremiumHint(activity: Activity) {
        // The toast text depends on expiry; the page opens either way, without super pro
        // preselected.
        val expired = isExpired(activity)
        AppUtils.showToastRes(
            activity, if (expired) StringRes.pro_expire_hint else StringRes.pro_feature_hint
        )

        goPremiumPage(activity)
    }

    fun interface PremiumInfoListener {
        fun onInfoChanged(premiumUserInfo: PremiumUserInfoResp?)
    }

    class QueryCallback(private val context: Context?) : ApiResponseCallback<ApiResponse<PremiumUserInfoResp>>() {
        override fun onSuccess(response: ApiResponse<PremiumUserInfoResp>?) {
            // A null response sets the cache to null and notifies listeners with null.
            savePremiumInfo(context, if ((response != null)) response.data as PremiumUserInfoResp? else null)
        }

        override fun onError(code: Int, errorMesg: String) {
            AppUtils.logTagged(TAG, "errorMessage =" + errorMesg)
        }
    }
}
