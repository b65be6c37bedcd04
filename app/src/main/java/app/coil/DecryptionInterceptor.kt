package app.coil

import android.content.Context
import android.text.TextUtils
import app.helper.AppUtils
import coil.intercept.Interceptor
import coil.request.ImageResult
import com.callalin.application.SneakerApplication
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import crypto.KeyDecryptor

class DecryptionInterceptor : Interceptor {

  /**
   * Looks up by thumbnail URL first, then by file URL.
   */
  private fun findHiddenFile(
    context: Context,
    url: String
  ): HiddenFileInfo? =
    HiddenDBHelper.getInstance().queryByThumbUrl(context.contentResolver, url)
      ?: HiddenDBHelper.getInstance().queryByUrl(context.contentResolver, url)

  override suspend fun intercept(
    chain: Interceptor.Chain
  ): ImageResult {
    val request = chain.request
    // Check if encryption is enabled
    val isEncrypted: Boolean? = request.parameters.value("encrypted")

    // Requests not marked with withEncrypted(true) pass through unchanged.
    if (isEncrypted == null || !isEncrypted) {
      return chain.proceed(request)
    }

    // Check if request is for an encrypted file
    val context = SneakerApplication.instance
    // Requests marked encrypted must carry a String URL as data.
    val url = request.data as String

    val hiddenFile = findHiddenFile(context, url)

    // A missing stored key or a failed key decryption falls back to the unmodified request.
    if (hiddenFile == null || TextUtils.isEmpty(hiddenFile.encryptKey)) {
      AppUtils.logTagged("DecryptionInterceptor", "No encryption key found for url: $url")
      // No encryption key found - proceed with original request
      return chain.proceed(request)
    }

    // Get decryption key
    val key = KeyDecryptor.getInstance().decrypt(context, hiddenFile.encryptKey)

    if (TextUtils.isEmpty(key)) {
      AppUtils.logTagged("DecryptionInterceptor", "Failed to get decryption key")
      return chain.proceed(request)
    }

    // The vault scheme routes the request to DecryptingFetcher.Factory, which restores https and
    // reads decryption_key.
    val newUrl = "^https?://".toRegex().replace(url, "vault://")

    val modifiedRequest = request.newBuilder()
      .data(newUrl)
      .setParameter("decryption_key", key)
      .build()

    return chain.proceed(modifiedRequest)
  }
}
