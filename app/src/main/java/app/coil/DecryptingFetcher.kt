package app.coil

import android.webkit.MimeTypeMap
import app.helper.AppUtils
import app.helper.Md5Util
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import com.callalin.application.SneakerApplication
import com.callalin.file.HttpDownloadUtility
import okio.Path.Companion.toOkioPath
import java.io.File

class DecryptingFetcher(
  private val url: String,
  private val key: String,
  private val options: Options,
) : Fetcher {


  override suspend fun fetch(): SourceResult? {

    val srcUri = "^vault://".toRegex().replace(url, "https://")

    AppUtils.logTagged("DecryptionInterceptor", "url = $srcUri")

    val mimeType = MimeTypeMap.getSingleton().getMimeType(srcUri)

    val targetFileId = Md5Util.md5(srcUri)
    val cacheFileDirStr =
      "${SneakerApplication.instance.cacheDir.absolutePath}/thumbnail/"
    val fileDir = File(cacheFileDirStr)
    if (!fileDir.exists()) {
      fileDir.mkdirs()
    }
    val cacheFileName = "$cacheFileDirStr$targetFileId"
    AppUtils.logTagged("DecryptionInterceptor", "savedPath = $cacheFileName")
    if (!AppUtils.isNonEmptyFile(cacheFileName)) {
      HttpDownloadUtility.downloadFile(srcUri, cacheFileName, key)
    }

    val data = File(cacheFileName)

    AppUtils.logTagged("DecryptionInterceptor", "data = ${data.absolutePath}")

    return SourceResult(
      source = ImageSource(data.toOkioPath()),
      mimeType = mimeType,
      dataSource = DataSource.DISK
    )
  }

  class Factory : Fetcher.Factory<Any> {
    override fun create(data: Any, options: Options, imageLoader: ImageLoader): Fetcher? {
      if (data.toString().startsWith("vault")) {
        // Returning null lets Coil try its next fetcher for this data.
        val key = options.parameters.value<String>("decryption_key") ?: return null
        return DecryptingFetcher(
          data.toString(),
          key = key,
          options = options
        )
      }
      return null
    }
  }
}
