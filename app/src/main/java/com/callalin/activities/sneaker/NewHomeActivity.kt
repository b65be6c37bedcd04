/*
 * Hosts the Compose home screen and, at creation, starts background work: a posted
 * default-directory scheduling, a premium-status query, and ad and contact config fetches. When
 * the premium query succeeds, it saves the premium info. For a user who is still not premium, it
 * then either schedules a one-time premium page after 50 ms or runs a premium status check.
 * Listeners added to PremiumHelper and UserHelper in initData react to later premium or user
 * changes. onDestroy removes them along with the close-app receiver, so registrations in onCreate
 * and removals in onDestroy must stay paired.
 */
package com.callalin.activities.sneaker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.compose.setContent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cloudstorage.CloudStorageHelper
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.application.SneakerApplication
import com.callalin.data.repository.directory.DirectoryRepository
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.entity.response.UserInfo
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import app.helper.AppUtils
import app.helper.ConfigFetcher
import app.helper.ContactController
import app.helper.PreferenceHelper
import hints.HintManager
import network.ApiClient
import app.storage.DefaultDirInitializer
import ui.ProcessHelper

class NewHomeActivity : BaseComposeActivity() {

    companion object {}

    /**
     * Main-looper handler, so posted work runs on the UI thread after the current message
     * finishes, for example after onCreate returns.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val directoryRepository = DirectoryRepository()

    /**
     * Posting defers directory scheduling until after initData and onCreate have finished, instead
     * of running it inside them.
     */
    private fun postSyncDirectory() {
        handler.post {
            syncDirectoryNow()
        }
    }

    private fun syncDirectoryNow() {
        DefaultDirInitializer.scheduleDefaultDirs(
            SneakerApplication.instance
        )
    }

    /**
     * Returns true only when the page is scheduled, which tells fetchPremiumInfo to skip
     * checkPremiumStatus. The flag defaults to true, so a user with no stored value qualifies. It
     * is cleared inside the delayed block before the alive check, so it is cleared even when the
     * activity is gone and no page opens.
     */
    private fun showPremiumHintIfNeeded(): Boolean {
        if (PreferenceHelper.getInstance().getBoolean("premium_hint", true) &&
            !PremiumHelper.isPremiumValid(this)
        ) {
            handler.postDelayed({
                // The hint is shown only once
                PreferenceHelper.getInstance().putBoolean2("premium_hint", false)
                if (AppUtils.isActivityAlive(this)) {
                    PremiumHelper.goPremiumPage(this)
                }
            }, 50L)
            return true
        }
        return false
    }

    /**
     * A logged-out user returns here with the task left unchanged; only logged-in users are
     * excluded from recents.
     */
    private fun showWelcomeIfLoggedIn() {
        if (!UserHelper.isLoggedIn(this)) {
            return
        }
        AppUtils.excludeFromRecents(this)
    }

    /**
     * Logged-out users make no network call, so neither the premium page nor the status check is
     * reached for them from here.
     */
    private fun fetchPremiumInfo() {
        if (!UserHelper.isLoggedIn(this)) return
        ApiClient.getService().queryPremiumUserInfo(
            (AppUtils.prepareRequest(this, ApiRequest()) as ApiRequest))
            .enqueue(object : ApiResponseCallback<ApiResponse<PremiumUserInfoResp>>() {
                override fun onError(errorCode: Int, errorMesg: String) {
                    AppUtils.logTagged("NewHomeActivity", "getPremiumError")
                }

                override fun onSuccess(response: ApiResponse<PremiumUserInfoResp>?) {
                    // The response can arrive after the activity is destroyed; returning here
                    // keeps the callback from saving data or opening pages for a dead activity.
                    if (!AppUtils.isActivityAlive(this@NewHomeActivity)) {
                        return
                    }
                    // A null response or null data saves nothing, but the validity check below
                    // still runs against whatever premium info was stored earlier.
                    val info = response?.data as PremiumUserInfoResp?
                    if (info != null) {
                        PremiumHelper.savePremiumInfo(this@NewHomeActivity, info)
                    }
                    if (PremiumHelper.isPremiumValid(this@NewHomeActivity)) {
                        return
                    }
                    // Example: non-premium, flag still true gives the delayed premium page;
                    // non-premium, flag already false gives checkPremiumStatus instead.
                    if (!showPremiumHintIfNeeded()) {
                        PremiumHelper.checkPremiumStatus(this@NewHomeActivity)
                    }
                }
            })
    }

    private fun initServices() {
        fetchPremiumInfo()
        ConfigFetcher.fetchAdConfig()
        ContactController.getInstance().fetchContactConfig()
    }

    private fun initData() {
        postSyncDirectory()
        initServices()
        // Set to true on every creation of this screen.
        PreferenceHelper.getInstance().putBoolean2("show_ad", true)
        showWelcomeIfLoggedIn()
        // Paired with removeListener in onDestroy. The listeners refer to this activity, so each
        // add needs that removal.
        PremiumHelper.addListener(premiumInfoListener)
        UserHelper.addListener(userInfoListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initData()

        // Register local broadcast receiver
        val intentFilter = IntentFilter("com.callalin.ACTION_CLOSE_APP")
        LocalBroadcastManager.getInstance(this).registerReceiver(closeAppReceiver, intentFilter)

        // Display the Compose home content
        setContent(content = ProcessHelper.homeContent())
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregister local broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeAppReceiver)

        PremiumHelper.removeListener(premiumInfoListener)
        UserHelper.removeListener(userInfoListener)
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this
     * listener exists by the time initData registers it.
     */
    private val premiumInfoListener = PremiumHelper.PremiumInfoListener { premiumInfo ->
        AppUtils.logTagged("NewHomeActivity", "premiumInfoChanged")
        CloudStorageHelper.getInstance().fetchSettings(this)

        HintManager.checkHintsAsync()
    }

    /**
     * A non-null userInfo is treated as logged in and refreshes the directory list from the cloud;
     * null only recounts local files.
     */
    private val userInfoListener = UserHelper.UserInfoListener { userInfo ->
        // Directory sync if user is logged in
        if (userInfo != null) {
            directoryRepository.getDirectoryListFromCloud(SneakerApplication.instance)
        } else {
            // For non-logged in users, just update file counts
            directoryRepository.updateLocalDirectoryFileCount(SneakerApplication.instance)
        }
    }

    private val closeAppReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The filter already limits delivery to this action; finishAffinity then closes this
            // activity and those beneath it in the task with the same affinity.
            if (intent?.action == "com.callalin.ACTION_CLOSE_APP") {
                Log.i(
                    "NewHomeActivity",
                    "Received close app broadcast via LocalBroadcastManager. Finishing activity."
                )
                finishAffinity()
            }
        }
    }
}
