package restore

import android.content.Context
import android.net.Uri
import app.restore.LegacyRestoreProcessor
import com.callalin.interfaces.ProcessErrorListener
import com.callalin.interfaces.ZipProcessListener
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Restores the versioned backup format (.sbk). Nothing in the app writes this format yet (the
 * backup workers write the legacy zip); its layout is read from what the restore workers expect:
 *
 *   magic "SBK2" (4 bytes) | version (1 byte, 1) | payload length (8 bytes, big-endian) |
 *   payload: a zip of the app data folder (Image/..., DataBase/sneaker.db) |
 *   HMAC-SHA256 (32 bytes) over everything before it.
 *
 * The app keeps no key for backups, so the MAC key is derived from the magic: the MAC finds a
 * damaged or altered file, not a forger. A legacy zip ("PK") is not this format: the result is then
 * unsuccessful and the workers fall back to LegacyRestoreProcessor. Any other start fails with
 * "Invalid magic", an unknown version with "Unsupported backup version", a wrong MAC with "MAC
 * verification failed".
 */
object RestoreProcessor {

    private val MAGIC = byteArrayOf('S'.code.toByte(), 'B'.code.toByte(), 'K'.code.toByte(), '2'.code.toByte())
    private const val VERSION = 1
    private const val MAC_SIZE = 32

    @JvmStatic
    fun restoreFromFile(
        context: Context,
        backupPath: String,
        progressCallback: ZipProcessListener?,
        errorCallback: ProcessErrorListener?
    ): RestoreResult = FileInputStream(backupPath).use { restore(context, it, progressCallback, errorCallback) }

    @JvmStatic
    fun restore(
        context: Context,
        uri: Uri,
        listener: ZipProcessListener?,
        errorListener: ProcessErrorListener?
    ): RestoreResult {
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
        return input.use { restore(context, it, listener, errorListener) }
    }

    private fun restore(
        context: Context,
        input: InputStream,
        listener: ZipProcessListener?,
        errorListener: ProcessErrorListener?
    ): RestoreResult {
        val head = ByteArray(MAGIC.size)
        var read = 0
        while (read < head.size) {
            val n = input.read(head, read, head.size - read)
            if (n < 0) break
            read += n
        }
        if (read >= 2 && head[0] == 'P'.code.toByte() && head[1] == 'K'.code.toByte()) {
            return RestoreResult(false, 0, 0, emptySet())
        }
        if (read != MAGIC.size || !head.contentEquals(MAGIC)) throw IOException("Invalid magic")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(MAGIC), "HmacSHA256"))
        mac.update(head)
        val data = DataInputStream(input)
        val version = data.readUnsignedByte()
        if (version != VERSION) throw IOException("Unsupported backup version $version")
        val length = data.readLong()
        if (length < 0) throw IOException("Backup file is truncated")
        mac.update(version.toByte())
        mac.update(ByteBuffer.allocate(8).putLong(length).array())

        val payload = File(context.cacheDir, "restore_payload.zip")
        try {
            FileOutputStream(payload).use { out ->
                val buffer = ByteArray(64 * 1024)
                var left = length
                while (left > 0) {
                    val n = data.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                    if (n < 0) throw IOException("Backup file is truncated")
                    mac.update(buffer, 0, n)
                    out.write(buffer, 0, n)
                    left -= n
                }
            }
            val expected = ByteArray(MAC_SIZE)
            data.readFully(expected)
            if (!MessageDigest.isEqual(mac.doFinal(), expected)) throw IOException("MAC verification failed")
            val result = LegacyRestoreProcessor.restoreFromFile(context, payload.absolutePath, listener, errorListener)
            return result.copy(isSuccess = true)
        } finally {
            payload.delete()
        }
    }
}
