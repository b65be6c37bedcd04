package com.callalin.interfaces

import android.app.Activity

/**
 * Hands out the activity in the foreground, or null when there is none.
 */
interface ActivityProvider {
    fun getCurrentActivity(): Activity?
}
