package settings

import android.content.Context

object AppSettings {
    /**
     * Name of the app's own preferences file for the given base name: the package name, then the
     * base name.
     */
    @JvmStatic
    fun getPrefsName(context: Context, name: String): String {
        return context.packageName + "_" + name
    }
}
