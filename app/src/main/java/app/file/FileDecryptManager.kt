package app.file

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.crypto.EncryptingOutputStream
import app.crypto.KeyCipher
import com.callalin.file.HttpDownloadUtility
import com.callalin.provider.domain.HiddenFileInfo
import copy.CopyInfoFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.Executors
import javax.crypto.Cipher

/**
 * Result of FileDecryptManager.copyToPrivateDirectory, delivered on the main thread.
 */
interface FileCopyCallback {
    /**
     * The file's bytes are gone from the vault and from the cloud.
     */
    fun onSourceDeleted(hiddenFileInfo: HiddenFileInfo)

    fun onSuccess(file: String?)

    fun onFailure(e: Exception)
}

/**
 * Puts a plain copy of a hidden file into the app's private cache (cache/private/), from where it
 * can be shared or opened: an encrypted vault file is decrypted with its key, a file kept only in
 * the cloud is downloaded.
 */
object FileDecryptManager {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun copyToPrivateDirectory(info: HiddenFileInfo, application: Application, callback: FileCopyCallback) {
        executor.execute {
            try {
                val dir = File(application.cacheDir, "private")
                if (!dir.exists()) dir.mkdirs()
                val target = File(dir, CopyInfoFactory.getFileName(info))
                val key = if (info.isEncrypted) KeyCipher.getInstance().decrypt(application, info.encryptKey) else null
                val source = if (TextUtils.isEmpty(info.path)) null else File(info.path)
                if (source != null && source.isFile) {
                    FileInputStream(source).use { input ->
                        val out = if (key.isNullOrEmpty()) FileOutputStream(target)
                        else EncryptingOutputStream(Cipher.DECRYPT_MODE, key.toByteArray(Charsets.UTF_8), FileOutputStream(target))
                        out.use { input.copyTo(it) }
                    }
                    mainHandler.post { callback.onSuccess(target.absolutePath) }
                } else if (!TextUtils.isEmpty(info.url)) {
                    val cloudKey = KeyCipher.getInstance().decrypt(application, info.encryptKey)
                    if (HttpDownloadUtility.downloadFile(info.url, target.absolutePath, cloudKey)) {
                        mainHandler.post { callback.onSuccess(target.absolutePath) }
                    } else {
                        mainHandler.post { callback.onFailure(IllegalStateException("download failed: " + info.url)) }
                    }
                } else {
                    mainHandler.post {
                        callback.onSourceDeleted(info)
                        callback.onFailure(IllegalStateException("file not found: " + info.path))
                    }
                }
            } catch (e: Exception) {
                mainHandler.post { callback.onFailure(e) }
            }
        }
    }
}
