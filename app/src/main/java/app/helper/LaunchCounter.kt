/*
 * Counts app launches in the launch_times preference. recordLaunch increments it on an IO
 * coroutine, so a read made right after that call may still see the old count. isFirstLaunch is
 * true only while the count is zero.
 */
package app.helper

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LaunchCounter {
    fun recordLaunch(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val currentCount = PreferenceHelper.getInstance().getInt("launch_times", 0)
            PreferenceHelper.getInstance().putInt2("launch_times", currentCount + 1)
        }
    }

    fun isFirstLaunch(): Boolean {
        val launchTimes = PreferenceHelper.getInstance().getInt("launch_times", 0)
        return launchTimes == 0
    }

    fun getLaunchTimes(): Int {
        return PreferenceHelper.getInstance().getInt("launch_times", 0)
    }
}
