package media

import android.content.Context
import android.content.ContentResolver
import android.net.Uri
import app.crypto.KeyCipher
import app.helper.AppUtils
import com.callalin.provider.domain.HiddenFileInfo
import com.google.android.exoplayer2.upstream.DataSink
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.TeeDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Where a cloud video is read from while it plays. The cloud file (stored encrypted) is read from
 * the server and kept on the device as it comes; once the whole file is held, its URL resolves to
 * that copy, which FileSyncManager moves into the vault or deletes.
 */
object AppStateStore {

    /** The copy of the cloud file at url, there once it has been read whole. */
    private fun copyOf(url: String, context: Context): File =
        File(context.cacheDir, "video-cache/" + UUID.nameUUIDFromBytes(url.toByteArray()))

    /** The URI the player reads: the held copy, or the cloud URL itself. */
    @JvmStatic
    fun getProxyUrl(url: String?, context: Context): String? = resolveUrl(url, context)

    /** The local file (a file URI) of a cloud URL once it is held on the device; else the URL. */
    @JvmStatic
    fun resolveUrl(url: String?, context: Context): String? {
        if (url.isNullOrEmpty()) return url
        val copy = copyOf(url, context)
        return if (copy.isFile) Uri.fromFile(copy).toString() else url
    }

    /**
     * Whether the URI points at a file on this device rather than at the server.
     */
    @JvmStatic
    fun isLocalUri(uri: Uri?): Boolean = uri != null && ContentResolver.SCHEME_FILE == uri.scheme

    /**
     * The player's data sources for fileInfo. The vault's own file is plain; the cloud file (from
     * the server or its held copy) is decrypted with the file's key, the cipher of
     * EncryptingOutputStream, and a whole read from the server is kept as the copy.
     */
    @JvmStatic
    fun buildDataSourceFactory(context: Context, fileInfo: HiddenFileInfo?, listener: TransferListener?): DataSource.Factory {
        val upstream = DefaultDataSourceFactory(context, listener, DefaultHttpDataSource.Factory())
        val url = fileInfo?.url
        val key = fileInfo?.encryptKey?.let { KeyCipher.getInstance().decrypt(context, it) }
        if (url.isNullOrEmpty() || key.isNullOrEmpty() || AppUtils.isNonEmptyFile(fileInfo.path)) return upstream
        val copy = copyOf(url, context)
        return DataSource.Factory {
            val source = upstream.createDataSource()
            AesCipherDataSource(key.toByteArray(Charsets.UTF_8), if (copy.isFile) source else TeeDataSource(source, CopySink(copy)))
        }
    }

    /**
     * Writes a read from the start to a part file of its own (the player may read the same file
     * twice at once), which becomes the copy once it is whole.
     */
    private class CopySink(private val copy: File) : DataSink {
        private lateinit var part: File
        private var out: FileOutputStream? = null
        private var expected = 0L
        private var written = 0L

        override fun open(dataSpec: DataSpec) {
            if (dataSpec.position != 0L) return
            copy.parentFile?.mkdirs()
            part = File.createTempFile(copy.name, ".part", copy.parentFile)
            out = FileOutputStream(part)
            expected = dataSpec.length
            written = 0L
        }

        override fun write(buffer: ByteArray, offset: Int, length: Int) {
            out?.write(buffer, offset, length)
            written += length
        }

        override fun close() {
            val stream = out ?: return
            out = null
            stream.close()
            if (written == expected) part.renameTo(copy) else part.delete()
        }
    }
}
