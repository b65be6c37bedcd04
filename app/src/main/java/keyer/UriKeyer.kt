package keyer

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import m0.configurationKey

class UriKeyer : Keyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        // Android resource URIs can resolve differently per configuration, so their key is
        // configuration-specific; other schemes key on the URI alone.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Add the current configuration as a part of the cache key.
            data.toString() + '-' + options.context.resources.configuration.configurationKey()
        } else {
            data.toString()
        }
    }
}
