/*
 * Opens the login screen with return_to_parent set, either from any context or from an activity
 * that expects a result.
 */
package com.callalin.activities.login

import android.app.Activity
import android.content.Context
import android.content.Intent

object LoginLauncher {
    fun startLogin(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        // Starting an activity from a context that is not an activity can throw unless this flag
        // is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("return_to_parent", true)
        context.startActivity(intent)
    }

    fun startLoginForResult(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("return_to_parent", true)
        activity.startActivityForResult(intent, requestCode)
    }
}
