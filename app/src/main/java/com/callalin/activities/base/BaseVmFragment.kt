/*
 * Base data-binding fragment that inflates layouts into bindings, shows or hides one reused
 * progress dialog, and hands out fragment-scoped ViewModels.
 */
package com.callalin.activities.base

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.helper.AppUtils

open class BaseVmFragment : Fragment(){
    private var progressDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun inflateBinding(inflater: LayoutInflater, @LayoutRes resId : Int, container: ViewGroup?): ViewDataBinding {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        return DataBindingUtil.inflate<ViewDataBinding>(inflater, resId, container, false)
    }

    /**
     * Shows or hides one ProgressDialog, created on the first show and reused after that. The call
     * is skipped when the host activity is not alive. Any exception from showing or dismissing is
     * printed and swallowed, so a failed call leaves the dialog as it was.
     */
    protected fun showProgress(is_show: Boolean) {
        try {
            if (!AppUtils.isActivityAlive(activity)) {
                AppUtils.logTagged("Base", "fragment not added")
                return
            }
            if (is_show) {
                if (progressDialog == null) progressDialog = ProgressDialog(
                    activity
                )
                // The isShowing check keeps repeated show requests from showing the same dialog
                // twice.
                if (!progressDialog!!.isShowing) progressDialog!!.show()

            } else {
                // Hiding when no dialog was ever created, or when it is already hidden, does
                // nothing.
                if (progressDialog != null && progressDialog!!.isShowing)
                    progressDialog!!.dismiss()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scoped to this fragment, so the ViewModel is cleared with the fragment rather than shared
     * with the activity.
     */
    open fun <T : ViewModel> BaseVmFragment.obtainViewModel(clazz : Class<T>) : T{
        return ViewModelProvider(this).get(clazz)
    }
}
