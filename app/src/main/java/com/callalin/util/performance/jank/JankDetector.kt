/*
 * Lifecycle observer that runs JankMonitor only between ON_START and ON_STOP, with a threshold of
 * 200. Each detected jank is reported as a Firebase Performance trace named jank_trace that
 * carries the stack info. The monitoring flag keeps repeated start or stop events from acting
 * twice. While monitoring, a Choreographer frame callback restarts the monitor on every frame and
 * reposts itself. Once the flag is false, it stops the monitor and stops reposting.
 */
package com.callalin.util.performance.jank

import android.view.Choreographer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import common.AppUtils
import monitor.JankInfo
import monitor.JankMonitor
import tracing.TraceHelper

object JankDetector : LifecycleObserver {
    private var monitoring = false
    private val lock = Any()
    private val frameCallback = JankFrameCallback()

    private val jankCallback: JankCallBack = object : JankCallBack() {
        override fun onJankDetected(jankInfo: JankInfo) {
            AppUtils.log("JankDetector", "onJankDetected")
            // Upload failures are caught here so they do not escape into JankMonitor's callback
            // dispatch.
            try {
                uploadJankData(jankInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startMonitoring() {
        if (monitoring) {
            return
        }
        synchronized(lock) {
            monitoring = true
            JankMonitor.getInstance().start()
            JankMonitor.getInstance().setThreshold(200)
            JankMonitor.getInstance().addJankCallback(jankCallback)
            // The callback is removed before posting so that repeated starts never leave two
            // copies queued.
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    private fun stopMonitoring() {
        if (!monitoring) {
            return
        }
        synchronized(lock) {
            monitoring = false
            JankMonitor.getInstance().stop()
            JankMonitor.getInstance().removeJankCallback(jankCallback)
        }
    }

    private class JankFrameCallback : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // After stopMonitoring, the already-posted callback runs once more, stops the monitor
            // again and ends the chain.
            if (!monitoring) {
                JankMonitor.getInstance().stop()
                return
            }
            if (JankMonitor.getInstance().isRunning()) {
                JankMonitor.getInstance().stop()
            }
            JankMonitor.getInstance().start()
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private fun uploadJankData(jankInfo: JankInfo) {
        AppUtils.log("JankDetector", "uploading data")
        val trace: Trace = FirebasePerformance.getInstance().newTrace("jank_trace")
        trace.start()
        trace.putAttribute("stackInfo", jankInfo.stackInfo())
        // Attributes are added before stop so that they belong to the recorded trace.
        TraceHelper.addAttributes(trace)
        trace.stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        if (monitoring) {
            stopMonitoring()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        if (!monitoring) {
            startMonitoring()
        }
    }
}
