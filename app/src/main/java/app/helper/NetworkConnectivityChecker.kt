/*
 * Decides whether the device can reach a host over Wi-Fi and maps the outcome to one of five
 * ConnectionResult values and a string resource. checkConnectivity runs its checks in a fixed
 * order: a Wi-Fi transport on the active network, then an optional SSID match, then a reachability
 * probe on the IO dispatcher with a 5000 ms timeout. The first failing check decides the result,
 * and any exception escaping those steps becomes NETWORK_ERROR. The port is only written to the
 * log; the probe never uses it.
 */
package app.helper

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.util.Log
import app.resources.StringRes
import java.io.IOException
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Centralized helper for checking network connectivity to remote addresses.
 */
class NetworkConnectivityChecker (private val context: Context) {

    companion object {}

    enum class ConnectionResult {
        CONNECTED,
        NO_WIFI,
        DIFFERENT_NETWORK,
        CONNECTION_FAILED,
        NETWORK_ERROR
    }

    /**
     * Checks if the device is connected to the same network as the target
     *
     * @param targetSsid Expected SSID of the network (optional)
     * @return ConnectionResult indicating network status
     */
    suspend fun checkConnectivity(
        targetHost: String,
        targetPort: Int,
        targetSsid: String? = null
    ): ConnectionResult {
        // The early returns inside the try leave the function directly, while the reachability
        // branch supplies the try expression's value.
        return try {
            Log.d("NetworkConnectivityChecker", "Checking network connectivity to ${targetHost}:${targetPort}")

            if (!hasWifiTransport()) {
                return ConnectionResult.NO_WIFI
            }

            // A null target SSID skips the network-name check entirely. An SSID that cannot be
            // read counts as a mismatch, so it gives DIFFERENT_NETWORK.
            if (targetSsid != null && !isOnNetwork(targetSsid)) {
                val currentSsid = getWifiSsid()
                Log.w("NetworkConnectivityChecker", "Different WiFi network. Current: $currentSsid, Expected: $targetSsid")
                return ConnectionResult.DIFFERENT_NETWORK
            }

            // Resolving the host and probing it can each block, so the wait may exceed the 5000 ms
            // timeout when name lookup is slow.
            val reachable = checkReachability(targetHost, targetPort, 5000)
            if (reachable) {
                ConnectionResult.CONNECTED
            } else {
                ConnectionResult.CONNECTION_FAILED
            }
        } catch (e: Exception) {
            Log.e("NetworkConnectivityChecker", "Error during network connectivity check", e)
            ConnectionResult.NETWORK_ERROR
        }
    }

    /**
     * Checks if connection result is successful
     */
    fun isConnected(result: ConnectionResult): Boolean {
        return result == ConnectionResult.CONNECTED
    }

    /**
     * Gets user-friendly error message for connection result
     */
    fun getMessage(result: ConnectionResult, context: Context): String {
        // The when is exhaustive over the enum, so adding a ConnectionResult value requires a new
        // branch and string here.
        return when (result) {
            ConnectionResult.CONNECTED -> context.getString(StringRes.network_check_success)
            ConnectionResult.NO_WIFI -> context.getString(StringRes.network_check_no_wifi)
            ConnectionResult.DIFFERENT_NETWORK -> context.getString(StringRes.network_check_different_network)
            ConnectionResult.CONNECTION_FAILED -> context.getString(StringRes.network_check_connection_failed)
            ConnectionResult.NETWORK_ERROR -> context.getString(StringRes.network_check_error)
        }
    }

    private fun isOnNetwork(targetSsid: String?): Boolean {
        val currentSsid = getWifiSsid()
        // Both names must be non-null and exactly equal; the comparison is case-sensitive.
        return currentSsid != null && targetSsid != null && currentSsid == targetSsid
    }

    @SuppressLint("MissingPermission")
    private fun hasWifiTransport(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val active = cm.activeNetwork
        val caps = cm.getNetworkCapabilities(active)
        // When there is no active network or no capabilities, the safe call gives null and the ==
        // true comparison turns that into false.
        return caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    private suspend fun checkReachability(
        targetHost: String,
        targetPort: Int,
        timeoutMs: Int
    ): Boolean {
        // Blocking lookup and probe work are moved off the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                val addr = InetAddress.getByName(targetHost)
                // InetAddress.isReachable takes no port, so this tests the host only, not a
                // service on targetPort.
                val reachable = addr.isReachable(timeoutMs)
                if (reachable) {
                    Log.d("NetworkConnectivityChecker", "Host $targetHost is reachable")
                } else {
                    Log.w("NetworkConnectivityChecker", "Host $targetHost is not reachable")
                }
                reachable
            } catch (e: IOException) {
                Log.w("NetworkConnectivityChecker", "Failed to check reachability of $targetHost: ${e.message}")
                false
            } catch (e: Exception) {
                // Any other exception is logged and reported as unreachable instead of
                // propagating, so checkConnectivity returns CONNECTION_FAILED rather than
                // NETWORK_ERROR.
                Log.e("NetworkConnectivityChecker", "Error testing connection to $targetHost", e)
                false
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun getWifiSsid(): String? {
        try {
            val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wm.connectionInfo
            // The platform reports the SSID wrapped in double quotes. removeSurrounding strips
            // them only when both ends carry one, so "\"Home\"" becomes Home.
            var ssid = info.ssid
            if (ssid != null) {
                ssid = ssid.removeSurrounding("\"")
            }
            return ssid
        } catch (e: Exception) {
            Log.e("NetworkConnectivityChecker", "Error getting WiFi SSID", e)
            return null
        }
    }
}
