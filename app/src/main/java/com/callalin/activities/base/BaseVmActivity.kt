/*
 * Base data-binding activity that enables edge-to-edge drawing and, on the first resume, applies
 * the top inset once the main thread has posted it.
 */
package com.callalin.activities.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.helper.AppUtils
import app.helper.EdgeToEdgeHelper

open class BaseVmActivity : AppCompatActivity() {
    private var loaded = false
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun bindLayout(act : Activity, @LayoutRes resId : Int): ViewDataBinding {
        return DataBindingUtil.setContentView(act,resId)
    }

    /**
     * ViewModels come from a provider scoped to this activity, so repeated calls return the same
     * instance until the activity finishes.
     */
    open fun <T : ViewModel> BaseVmActivity.obtainViewModel(clazz : Class<T>) : T{
        return ViewModelProvider(this).get(clazz)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.enableEdgeToEdge(this, findViewById<android.view.View>(android.R.id.content))
    }

    override fun onResume() {
        super.onResume()
        // Posting delays the inset until after the current main-thread work; loaded is set only
        // inside the runnable, so if onStop removes it before it runs, the next onResume posts it
        // again.
        if (!this.loaded) handler.post {
            if (!AppUtils.isActivityAlive(this)) return@post
            EdgeToEdgeHelper.applyActivityTopInset(this)
            this.loaded = true
        }
    }

    override fun onStop() {
        super.onStop()
        // Passing null removes every pending callback on this handler, including an inset runnable
        // that has not run yet.
        this.handler.removeCallbacksAndMessages(null)
    }
}
