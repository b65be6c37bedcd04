/*
 * Returns the current Wi-Fi network name for display, or a localized message when location
 * permission is missing, Wi-Fi is off, no usable name is reported or the lookup throws. Location
 * permission is checked first, since without it the system reports the name as "<unknown ssid>".
 * The API 29+ and older branches read connectionInfo the same way.
 */
package app.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.resources.StringRes

/**
 * Covers the deprecated WifiManager.connectionInfo used below.
 */
@Suppress("DEPRECATION")
object WifiNameProvider {
    fun getWifiName(context: Context): String {
        // Check permissions first
        if (!hasLocationPermission(context)) {
            return context.getString(StringRes.wifi_permission_required)
        }

        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            if (!wifiManager.isWifiEnabled) {
                return context.getString(StringRes.wifi_disabled)
            }

            // For Android 10+ (API 29+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val wifiInfo = wifiManager.connectionInfo
                // The SSID usually arrives wrapped in quotes, so "\"Home\"" becomes Home;
                // removeSurrounding strips nothing unless both ends are quotes.
                return if (wifiInfo != null && wifiInfo.ssid != null && wifiInfo.ssid != "<unknown ssid>" && wifiInfo.ssid.isNotEmpty()) {
                    wifiInfo.ssid.removeSurrounding("\"")
                } else {
                    context.getString(StringRes.wifi_unknown_name)
                }
            } else {
                // For older Android versions
                val wifiInfo = wifiManager.connectionInfo
                return if (wifiInfo != null && wifiInfo.ssid != null && wifiInfo.ssid != "<unknown ssid>" && wifiInfo.ssid.isNotEmpty()) {
                    wifiInfo.ssid.removeSurrounding("\"")
                } else {
                    context.getString(StringRes.wifi_unknown_name)
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a SecurityException, is printed and turned into the error text
            // rather than passed to the caller.
            e.printStackTrace()
            return context.getString(StringRes.wifi_error)
        }
    }

    // Helper method to check permissions
    private fun hasLocationPermission(context: Context): Boolean {
        // From API 29 only fine location counts; below it, either coarse or fine is accepted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
