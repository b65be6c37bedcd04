package media

import android.content.Context
import android.content.ContentResolver
import android.net.Uri

/**
 * Where a cloud video is read from while it plays. There is no local proxy cache, so a URL is
 * played from where it is and resolves to itself.
 */
object AppStateStore {

    @JvmStatic
    fun getProxyUrl(url: String?, context: Context): String? = url

    @JvmStatic
    fun resolveUrl(url: String?, context: Context): String? = url

    /**
     * Whether the URI points at a file on this device rather than at the server.
     */
    @JvmStatic
    fun isLocalUri(uri: Uri?): Boolean = uri != null && ContentResolver.SCHEME_FILE == uri.scheme
}
