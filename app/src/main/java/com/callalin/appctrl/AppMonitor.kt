/*
 * Locks the app with a lock screen when it comes back after time away, or after a stretch of
 * foreground use, and starts or stops a face-down detection service with the app's visibility. The
 * class is registered both for per-activity callbacks and as a whole-app lifecycle observer. The
 * app-level onStop records when the app went to the background, in memory and in preferences. The
 * next activity start compares that time with timeoutSeconds and may show the lock. Each resume of
 * a non-special activity restarts a countdown that locks the visible activity when it finishes.
 */
package com.callalin.appctrl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.helper.AppUtils
import app.helper.PreferenceHelper
import app.resources.StringRes
import app.screen.ActivityChecks
import com.callalin.domain.usecases.GetFaceDownLockEnabledUseCase
import com.callalin.lock.app.AppLockManager
import com.callalin.services.FaceDownDetectionService
import com.callalin.interfaces.ActivityLifecycleAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Single instance obtained through obtain, which holds the application context.
 */
class AppMonitor private constructor(private val context: Context) : ActivityLifecycleAdapter(),
    DefaultLifecycleObserver, KoinComponent {
    /**
     * Set true in the app-level onStop and false in onStart; both the start check and the
     * countdown's onFinish read it.
     */
    private var inBackground: Boolean = false
    /**
     * Grace period for background time before the lock is required; 0 means any return locks.
     */
    private var timeoutSeconds: Int = 1
    /**
     * Null means the app has not been backgrounded yet; isTimeoutExpired then treats the elapsed
     * time as the whole epoch, so it counts as expired.
     */
    private var backgroundSince: Long? = null
    private val defaultTimeout: Int = 1 // 1 second default timeout
    /**
     * Target of the countdown's lock; a finishing activity never replaces it, so onFinish points
     * at one that may still be shown.
     */
    private var lastActivity: Activity? = null
    private var timer: ActivityTimer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeps duplicate start or stop intents from being sent while the service is already in that
     * state.
     */
    private var serviceRunning: Boolean = false
    private val useCase: GetFaceDownLockEnabledUseCase by inject()

    fun cancelTimer() {
        AppUtils.logTagged(TAG, "cancelTimer")
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    fun resetTimeout() {
        timeoutSeconds = defaultTimeout
    }

    private fun isTimeoutExpired(): Boolean {
        // Worked example: timeoutSeconds 1 and backgroundSince 1500 ms ago gives 1500 > 1000, so
        // it has expired. The product is Int arithmetic, so 120 seconds gives 120000.
        if (timeoutSeconds == 0) return true // Always expired if timeout is 0
        return System.currentTimeMillis() - (backgroundSince ?: 0L) > timeoutSeconds * 1000
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppUtils.logTagged(TAG, "onActivityCreated activity=" + activity.javaClass.getSimpleName())
        // A non-root activity launched by a MAIN/LAUNCHER intent is a second launcher instance
        // stacked on the existing task; it is finished so the task is not duplicated.
        if (!activity.isTaskRoot && activity.intent.hasCategory(Intent.CATEGORY_LAUNCHER) && activity.intent.action != null &&
            activity.intent.action == Intent.ACTION_MAIN
        ) {
            AppUtils.logTagged(TAG, "isNotTaskRoot finish")
            activity.finish() // killing old instances
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppUtils.logTagged(TAG, "onActivityDestroyed " + activity.javaClass.getSimpleName())
    }

    override fun onActivityPaused(activity: Activity) {
        AppUtils.logTagged(TAG, "on onPause " + activity.javaClass.getSimpleName())
    }

    override fun onActivityResumed(activity: Activity) {
        AppUtils.logTagged(TAG, "on Resume " + activity.javaClass.getSimpleName())
        // Special activities stop the countdown; all others restart it from its full length.
        if (ActivityChecks.isSpecial(activity)) {
            cancelTimer()
        } else {
            startTimer(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        AppUtils.logTagged(TAG, "onStarted " + activity.javaClass.getSimpleName())
        
        // Check if app was previously in background (for process death scenario)
        val wasBackgroundFromPrefs = PreferenceHelper.getInstance().getBoolean("app_was_background", false)
        val backgroundTimeFromPrefs = PreferenceHelper.getInstance().getLong("app_last_bg_time", 0L)
        // Covers a restart after the process was killed, when the in-memory state is lost. A
        // stored time of 0 makes the elapsed time huge, so this is true whenever the flag is set.
        val isProcessDeathWithTimeout = wasBackgroundFromPrefs && 
            (System.currentTimeMillis() - backgroundTimeFromPrefs) > (timeoutSeconds * 1000)
        
        if (this.inBackground || wasBackgroundFromPrefs) {
            // Locks only if the activity is not excluded and one of the two windows has passed; an
            // unexpired in-memory timeout together with an unexpired stored one skips the lock.
            if (ActivityChecks.isExcluded(activity) || (!isTimeoutExpired() && !isProcessDeathWithTimeout)) {
                AppUtils.logMessage("AppCtrl: is ignored lock activity")
            } else {
                AppUtils.logMessage("AppCtrl: is going to start lock")
                showLockScreen(activity)
            }
            
            // Reset the persisted background state after handling it
            if (wasBackgroundFromPrefs) {
                // Clearing the flag stops every later activity start from repeating the lock. The
                // stored time moves into backgroundSince so isTimeoutExpired measures from the
                // real background moment.
                PreferenceHelper.getInstance().putBoolean2("app_was_background", false)
                if (backgroundTimeFromPrefs > 0) {
                    this.backgroundSince = backgroundTimeFromPrefs
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (!activity.isFinishing) lastActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * App-level foreground; the per-activity timer logic relies on inBackground being false from
     * here on.
     */
    override fun onStart(owner: LifecycleOwner) {
        inBackground = false
        owner.lifecycleScope.launch {
                try {
                    // Start or stop face-down monitoring depending on the current setting
                    val serviceShouldRun = useCase().first()
                    // The use case's first value decides; a null counts as disabled.
                    if (serviceShouldRun == true) {
                        startMonitoringService()
                    } else {
                        stopMonitoringService()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error checking/starting FaceDown service in onStart", e)
                    stopMonitoringService() // Ensure service is stopped on error
                }
            }
    }
    override fun onStop(owner: LifecycleOwner) {
        AppUtils.logTagged(TAG, "App moved to background (AppMonitor ON_STOP)")
        // Saved both in memory and in preferences so the start check works with or without process
        // death.
        backgroundSince = System.currentTimeMillis()
        inBackground = true
        
        // Persist background state across process death
        try {
            PreferenceHelper.getInstance().putBoolean2("app_was_background", true)
            PreferenceHelper.getInstance().putLong2("app_last_bg_time", backgroundSince ?: 0L)
        } catch (e: Exception) {
            // Log but don't fail if persistence fails
            Log.e(TAG, "Failed to persist background state", e)
        }
        
        // Cancelling here keeps the countdown from firing while nothing is visible.
        stopMonitoringService() // Stop FaceDown monitoring when app is not visible
        cancelTimer()
    }

    /**
     * Values below 30000 ms are rejected and leave the interval unchanged. The interval is shared
     * through the companion, and a timer that already exists keeps the length it was built with.
     */
    fun setIntervalIfValid(n: Int): Boolean {
        if (n >= 30_000) {
            intervalMillis = n
            return true
        }
        return false
    }

    fun setTemporaryBypass(set: Boolean) {
        AppUtils.logTagged(TAG, "setTemporaryBypass: " + set)
        // true widens the grace window to 120 seconds; false restores the 1-second default.
        if (set) timeoutSeconds = 120 else resetTimeout()
    }

    /**
     * Locks after a stretch of foreground use; ticks only log.
     */
    inner class ActivityTimer(millis: Long, interval: Long) :
        CountDownTimer(millis, interval) {

        override fun onFinish() {
            AppUtils.logTagged(TAG, "onFinish")
            // A null lastActivity makes both comparisons false, so nothing is shown.
            if (!inBackground && (lastActivity?.isFinishing == false) && (lastActivity?.isDestroyed == false)) {
                showLockScreen(lastActivity!!)
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            AppUtils.logTagged(TAG, " time left =" + millisUntilFinished)
        }

    }

    fun setTimeoutSeconds(timeoutSeconds: Int) {
        this.timeoutSeconds = timeoutSeconds
    }

    companion object Companion {
        private val TAG: String = "AppCtrl"
        @Volatile
        private var instance: AppMonitor? = null

        /**
         * Reloaded from preferences on every obtain call, with a default of 60 seconds.
         */
        private var intervalMillis: Int = 60 * 1000

        @Synchronized
        fun obtain(context: Context): AppMonitor {
            this.intervalMillis = AppUtils.secondsToMillis(
                PreferenceHelper.getInstance()
                    .getIntByResId(StringRes.lock_app_key, 60)
            )
            AppUtils.logTagged(TAG, "interval=" + this.intervalMillis)
            // Later calls return the first instance and only refresh the interval.
            return instance ?: run {
                val appMonitor = AppMonitor(context = context.applicationContext)
                instance = appMonitor
                instance!!
            }
        }
    }

    fun startMonitoringService() {
        if (!serviceRunning) {
            Log.i(TAG, "Attempting to start FaceDownDetectionService for app")
            val serviceIntent = Intent(context, FaceDownDetectionService::class.java).apply {
                action = "ACTION_START_MONITORING"
            }
            try {
                context.startService(serviceIntent)
                serviceRunning = true
                Log.i(TAG, "FaceDownDetectionService started successfully by AppMonitor.")
            } catch (e: Exception) {
                Log.e(TAG, "Error starting FaceDownDetectionService from AppMonitor", e)
                serviceRunning = false
            }
        }
    }

    fun stopMonitoringService() {
        // A failed stop leaves serviceRunning true, so a later call tries again.
        if (serviceRunning) {
            Log.i(TAG, "Attempting to stop FaceDownDetectionService from AppMonitor")
            val serviceIntent = Intent(context, FaceDownDetectionService::class.java).apply {
                action = "ACTION_STOP_MONITORING"
            }
            try {
                context.startService(serviceIntent)
                serviceRunning = false
                Log.i(TAG, "Stop command sent to FaceDownDetectionService from AppMonitor.")
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping FaceDownDetectionService from AppMonitor", e)
            }
        }
    }

    fun showLockScreen(context: Context) {
        // Nothing is shown unless at least one lock type is enabled.
        if (AppLockManager.isAnyLockEnabled()) {
            AppLockManager.startLockActivity(context, 0)
        }
    }
    fun startTimer(activity: Activity) {
        if (ActivityChecks.isSpecial(activity)) return
        if (!inBackground) {
            lastActivity = activity
            // Worked example: with intervalMillis 60000 the timer runs 60 s and ticks every 30 s.
            // An existing timer is cancelled and restarted, which resets its countdown to the full
            // length.
            if (timer == null) {
                timer = ActivityTimer(intervalMillis.toLong(), (intervalMillis / 2).toLong())
            } else {
                timer!!.cancel()
            }
            timer!!.start()
        }
    }

}
