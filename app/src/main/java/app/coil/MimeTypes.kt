/*
 * Request-builder helper for the encrypted flag read by DecryptionInterceptor, plus a URL-to-MIME
 * lookup by file extension.
 */
package app.coil

import android.webkit.MimeTypeMap
import coil.request.ImageRequest

fun ImageRequest.Builder.withEncrypted(encrypted: Boolean) = setParameter("encrypted", encrypted)

fun MimeTypeMap.getMimeType(url: String?): String? =
    url?.takeUnless { it.isBlank() }?.let {
        getMimeTypeFromExtension(
            it
                .substringBefore('#')
                .substringBefore('?')
                .substringAfterLast('/')
                .substringAfterLast('.', "")
        )
    }
