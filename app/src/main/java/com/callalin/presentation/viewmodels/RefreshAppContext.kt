/*
 * Records an app launch through LaunchCounter on the IO dispatcher, passing the application
 * context instead of the given context.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import app.helper.LaunchCounter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshAppContext(private val context: Context) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            LaunchCounter.recordLaunch(context.applicationContext)
        }
    }
}
