/*
 * Zips every regular file under the app data folder into a stream, and unzips such an archive into
 * a destination folder. compressToFile and compressToUri both run compress, while unzipFile and
 * unzipFromUri both run unzip, which counts the compressed bytes it reads to report percent. Two
 * volatile flags are shared with callers on other threads and start off, so enableCompression or
 * enableExtraction must be called before a run. If the flag is off, a run that reaches any file or
 * entry throws IOException.
 */
package app.helper

import android.content.ContentResolver
import android.net.Uri
import com.callalin.application.SneakerApplication
import com.callalin.interfaces.ZipProcessListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Zips the app data folder (Image/, DataBase/, ...) into a backup and unzips a backup into a
 * folder. Progress is in percent. A backup or restore in progress stops when its flag is turned
 * off (disableCompression / disableExtraction) and then fails with an IOException.
 */
object ZipUtil {

    /**
     * Volatile so that a disable call from another thread is seen by the running loop before its
     * next file or entry.
     */
    @Volatile
    private var compressionEnabled = false

    @Volatile
    private var extractionEnabled = false

    @JvmStatic
    fun enableCompression() {
        compressionEnabled = true
    }

    @JvmStatic
    fun disableCompression() {
        compressionEnabled = false
    }

    @JvmStatic
    fun enableExtraction() {
        extractionEnabled = true
    }

    @JvmStatic
    fun disableExtraction() {
        extractionEnabled = false
    }

    /**
     * Zips the app data folder into the file at zipPath.
     */
    @JvmStatic
    fun compressToFile(zipPath: String, listener: ZipProcessListener?): Boolean {
        FileOutputStream(zipPath).use { compress(it, listener) }
        // Failures come back as exceptions, such as a path that cannot be opened, so this path
        // never returns false.
        return true
    }

    /**
     * Zips the app data folder into the document at uri; false when it cannot be opened.
     */
    @JvmStatic
    fun compressToUri(resolver: ContentResolver, uri: Uri, listener: ZipProcessListener?): Boolean {
        val out = resolver.openOutputStream(uri) ?: return false
        out.use { compress(it, listener) }
        return true
    }

    private fun compress(out: OutputStream, listener: ZipProcessListener?) {
        val root = File(AppUtils.getAppDataDir(SneakerApplication.instance))
        // The list is built first so that files.size is known for percent, and an empty folder
        // writes an empty zip with no progress calls.
        val files = root.walkTopDown().filter { it.isFile }.toList()
        ZipOutputStream(out).use { zip ->
            files.forEachIndexed { index, file ->
                if (!compressionEnabled) throw IOException("backup cancelled")
                // Entry names are relative to root and use '/', so root/Image/a.jpg is stored as
                // Image/a.jpg.
                zip.putNextEntry(ZipEntry(file.relativeTo(root).invariantSeparatorsPath))
                FileInputStream(file).use { it.copyTo(zip) }
                zip.closeEntry()
                // Integer division: 3 files report 33, 66 and then 100.
                listener?.onProgress((index + 1) * 100 / files.size)
            }
        }
    }

    /**
     * Unzips the file at zipPath into destDir.
     */
    @JvmStatic
    fun unzipFile(zipPath: String, destDir: String, progress: (Int) -> Unit) {
        // Progress is measured against the compressed archive size, not the extracted size.
        val total = File(zipPath).length()
        FileInputStream(zipPath).use { unzip(it, total, destDir, progress) }
    }

    /**
     * Unzips the document at uri into destDir.
     */
    @JvmStatic
    fun unzipFromUri(uri: Uri, destDir: String, progress: (Int) -> Unit) {
        val resolver = SneakerApplication.instance.contentResolver
        // -1 when no descriptor opens or its length is unknown, and then only the final 100 is
        // reported.
        val total = resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
        val input = resolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
        input.use { unzip(it, total, destDir, progress) }
    }

    private fun unzip(input: InputStream, total: Long, destDir: String, progress: (Int) -> Unit) {
        val root = File(destDir)
        root.mkdirs()
        // The trailing separator keeps a sibling folder such as destDirX from passing the
        // startsWith check.
        val rootPath = root.canonicalPath + File.separator
        val counting = CountingInputStream(input)
        ZipInputStream(counting).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                if (!extractionEnabled) throw IOException("restore cancelled")
                val target = File(root, entry.name)
                // An entry name such as ../x resolves outside root and stops the whole restore.
                if (!target.canonicalPath.startsWith(rootPath)) throw IOException("entry outside target: ${entry.name}")
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                // ZipInputStream reads ahead in buffers, so count can run past the entry just
                // written, and the cap keeps it at 100 at most; 512 of 2048 bytes gives 25.
                if (total > 0) progress((counting.count * 100 / total).toInt().coerceAtMost(100))
                entry = zip.nextEntry
            }
        }
        // Sent even when the total is unknown, so callers always see completion.
        progress(100)
    }

    private class CountingInputStream(private val input: InputStream) : InputStream() {
        var count = 0L
            private set

        /**
         * End of stream (-1) is not counted, so count is the number of bytes actually delivered.
         */
        override fun read(): Int = input.read().also { if (it >= 0) count++ }

        override fun read(b: ByteArray, off: Int, len: Int): Int =
            input.read(b, off, len).also { if (it > 0) count += it }

        override fun close() = input.close()
    }
}
