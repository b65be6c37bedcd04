/*
 * Ties three leak monitors (Java heap, native and thread) to a lifecycle. On start, each monitor
 * gets its listener and is started; on stop, each monitor is stopped and its listener removed.
 * Each detection is logged and then handed to the Engine's thread pool. There, a new Firebase
 * Performance trace gets one attribute copied from the leak info and is passed to
 * FirebaseMetricsUtils.upload. Nothing runs until this object is added as an observer to a
 * Lifecycle.
 */
package com.callalin.util.performance.memory

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.firebase.perf.FirebasePerformance
import kc.LogUtils
import nc.Engine
import uc.FirebaseMetricsUtils
import xc.JavaLeakListener
import xc.NativeLeakListener
import xc.ThreadLeakListener
import yc.JavaLeakInfo
import yc.NativeLeakInfo
import yc.ThreadLeakInfo
import zc.JavaLeakMonitor
import zc.NativeLeakMonitor
import zc.ThreadLeakMonitor

/**
 * Being a singleton, the same listener instances registered on start are the ones unregistered on
 * stop.
 */
object JavaLeakDetector : LifecycleObserver {

    private const val TAG = "JavaLeakDetector"
    private val javaLeakListener = object : JavaLeakListener {
        override fun onLeakDetected(leakInfo: JavaLeakInfo) {
            LogUtils.log(TAG,"onLeakDetected")
            // The upload runs on the engine's executor, not on the thread that delivered the
            // callback.
            Engine.getThreadPoolExecutor().execute { uploadJavaLeakTrace(leakInfo)  }

        }
    }

    private val nativeLeakListener = object : NativeLeakListener{
        override fun onNativeLeakDetected(nativeLeakInfo: NativeLeakInfo) {
            LogUtils.log(TAG,"onNativeLeakDetected")
            Engine.getThreadPoolExecutor().execute {  uploadNativeLeakTrace(nativeLeakInfo) }
        }
    }

    private val threadLeakListener = object : ThreadLeakListener{
        override fun onThreadLeakDetected(threadLeakInfo: ThreadLeakInfo) {
            LogUtils.log(TAG,"onNativeLeakDetected")
            Engine.getThreadPoolExecutor().execute {  uploadThreadLeakTrace(threadLeakInfo) }
        }
    }


    /**
     * Each listener is registered before its monitor starts.
     */
    private fun registerListeners() {
        JavaLeakMonitor.apply {
            registerObserver(javaLeakListener)
            startMonitor()
        }

        NativeLeakMonitor.apply {
            registerObserver(nativeLeakListener)
            startMonitor()
        }

        ThreadLeakMonitor.apply {
            registerObserver(threadLeakListener)
            startMonitor()
        }
    }

    /**
     * This mirrors registerListeners in reverse: each monitor is stopped first, then its listener
     * is removed.
     */
    private fun unregisterListeners() {
        JavaLeakMonitor.apply {
            stopMonitor()
            unregisterObserver(javaLeakListener)
        }

        NativeLeakMonitor.apply {
            stopMonitor()
            unregisterObserver(nativeLeakListener)
        }

        ThreadLeakMonitor.apply {
            stopMonitor()
            unregisterObserver(threadLeakListener)
        }
    }

    /**
     * Together with onMoveToForeground, this keeps the monitors active only between ON_START and
     * ON_STOP of the observed lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        unregisterListeners()

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        registerListeners()
    }


    private fun uploadJavaLeakTrace(leakInfo: JavaLeakInfo) {
        LogUtils.log(TAG, "uploading data")

        // Each detection gets a fresh trace whose name marks the leak kind and carries the
        // reported class info.
        val trace = FirebasePerformance.getInstance().newTrace("java_leak_trace")
        trace.start()
        trace.putAttribute("classInfo", leakInfo.classInfo)
        FirebaseMetricsUtils.upload(trace)
        trace.stop()
    }

    private fun uploadNativeLeakTrace(nativeLeakInfo: NativeLeakInfo) {
        LogUtils.log(TAG,"uploadNativeMemoryTrace")

        val trace = FirebasePerformance.getInstance().newTrace("native_leak_trace")
        trace.start()
        trace.putAttribute("info", nativeLeakInfo.info)
        FirebaseMetricsUtils.upload(trace)
        trace.stop()
    }

    private fun uploadThreadLeakTrace(threadLeakInfo: ThreadLeakInfo) {
        LogUtils.log(TAG,"uploadThreadLeakTrace")

        // The thread leak's stack info is the only data attached to this trace.
        val trace = FirebasePerformance.getInstance().newTrace("thread_leak_trace")
        trace.start()
        trace.putAttribute("stackInfo", threadLeakInfo.stackInfo)
        FirebaseMetricsUtils.upload(trace)
        trace.stop()
    }

}
