/*
 * Finishes OperateSuccessActivity after its exit animation, first hiding the animated view.
 */
package com.callalin.activities.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ViewExitListener(
    private val view: View,
    private val activity: OperateSuccessActivity
) : AnimatorListenerAdapter() {

    /**
     * Also runs after a cancelled animation, so the activity finishes either way.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
        activity.finish()
    }
}
