/*
 * Restores a zipped backup, given as a file path or a content Uri, into the hidden-file database.
 * Each archive is first scanned so that no entry path escapes the temp directory, then unzipped
 * there, and restoreFromTempFolder copies each top-level file of the Image folder into the app's
 * image directory and records it. A record comes from a backup sneaker.db when one is found and
 * has a row for that file name; otherwise one is built from the file under a fixed lost-files
 * directory. The ids of directories that get records are gathered in one set and returned in
 * RestoreResult with success and failure counts, and the temp folder is deleted after a full scan.
 */
package app.restore

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import app.helper.AppUtils
import app.helper.FileTypeDetector
import app.helper.HiddenDbReader
import app.helper.StoragePathUtil
import app.helper.ZipUtil
import app.helper.ZipValidationCompat
import app.resources.StringRes
import com.callalin.application.SneakerApplication
import com.callalin.interfaces.ProcessErrorListener
import com.callalin.interfaces.ZipProcessListener
import com.callalin.interfaces.copy.Copyable
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.UserHelper
import copy.ProgressCallback
import copy.TransferCopier
import restore.RestoreResult
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.ArrayDeque
import java.util.zip.ZipException
import java.util.zip.ZipInputStream

object LegacyRestoreProcessor {

    /**
     * Builds a record from the file alone and upserts it, first creating the lost-files directory
     * or reactivating it if it is marked deleted; returns false if the directory insert or the
     * upsert fails, and adds the directory id to updatedDirs only on success.
     */
    private fun insertFile(
        context: Context,
        resolver: ContentResolver,
        file: File,
        isLast: Boolean,
        updatedDirs: MutableSet<String>
    ): Boolean {
        val uncDir = context.getString(StringRes.lost_file_name)
        // The directory record is rebuilt on every call with the same fixed id, so every file
        // restored without a backup row lands in one shared directory.
        val uncDirInfo = DirectoryInfo(uncDir).apply {
            directoryType = "GALLERY"; dirId = "d3e7ccfd87d24628bb752d3994aa1750"
        }
        val dirId = uncDirInfo.dirId!!
        if (!DirectoryDao.getInstance().dirExists(resolver, dirId)) {
            if (!DirectoryDao.getInstance().insertOrUpdateDir(resolver, uncDirInfo, true)) return false
        } else if (DirectoryDao.getInstance().isDirDeleted(resolver, dirId)) {
            DirectoryDao.getInstance().markDirectoryActive(resolver, dirId, true)
        }

        val fileName = file.name
        // A name with a dot gives its extension; a name with no dot is passed to decodeBase64Field
        // instead. If either result is blank or FileTypeDetector does not accept it as media, the
        // value from getFileHash replaces it.
        var fileFormat = if (fileName.contains('.')) {
            AppUtils.getFileExtension(file.absolutePath)
        } else {
            AppUtils.decodeBase64Field(file.name)
        }
        if (fileFormat.isNullOrBlank() || !FileTypeDetector.isMediaFile(fileFormat)) {
            fileFormat = AppUtils.getFileHash(file)
        }
        val hiddenFileInfo = HiddenFileInfo().apply {
            fileId = AppUtils.generateUuid()
            created_time = System.currentTimeMillis().toString()
            path = file.absolutePath
            format = fileFormat
            destdir_id = dirId
            type = AppUtils.getFileType(fileFormat.lowercase(), context)
            state = 1
            fileSize = file.length()
            md5 = AppUtils.computeFileMd5(file)
            this.fileName = file.name

            // When no user is logged in, uid keeps whatever default HiddenFileInfo gives it.
            if (UserHelper.isLoggedIn(context)) {
                val userId = UserHelper.getUserId(context)
                uid = userId
            }
            var fName = file.name
            // The detected format is appended only when it differs from the real extension,
            // ignoring case: photo.JPG with format jpg keeps its name, while any other mismatch
            // gets .jpg added. src_path uses this adjusted name under the camera directory.
            if (!fileFormat.equals(AppUtils.getFileExtension(file.absolutePath), ignoreCase = true)) {
                fName += ".$fileFormat"
            }
            this.fileName = fName
            src_path = AppUtils.getCameraDirectory(context) + File.separator + fName
        }
        val result = HiddenDBHelper.getInstance().upsert(resolver, hiddenFileInfo, true)
        if (result) {
            updatedDirs.add(dirId)
        }
        return result
    }

    /**
     * Breadth-first search, so a match nearer the root wins over a deeper one; names compare
     * ignoring case. Returns null when root is missing or nothing matches, and a directory whose
     * listFiles returns null is skipped.
     */
    private fun findFileByName(root: File, fileName: String): File? {
        if (!root.exists()) return null
        val queue = ArrayDeque<File>()
        queue.add(root)
        while (queue.isNotEmpty()) {
            val current = queue.removeFirst()
            if (current.isFile && current.name.equals(fileName, ignoreCase = true)) return current
            if (current.isDirectory) {
                current.listFiles()?.forEach { queue.add(it) }
            }
        }
        return null
    }

    /**
     * 从备份数据库使用已有信息插入（dir + image 的 state/type 等字段直接使用备份值）
     */
    private fun insertFromBackup(
        resolver: ContentResolver,
        reader: HiddenDbReader?,
        info: HiddenFileInfo,
        isLast: Boolean,
        updatedDirs: MutableSet<String>
    ): Boolean {
        val dirId = info.destdir_id
        // 如果本地无该目录，则插入目录（优先使用备份数据库中的目录信息）
        var dirInfo: DirectoryInfo? = null
        // The backup's directory row is read before checking local existence, so a directory
        // missing locally is recreated with its backed-up fields; only when there is no reader or
        // no row is a default-album directory made with the same id.
        if (reader != null) {
            dirInfo = reader.getDirectoryInfo(dirId)
        }
        if (!DirectoryDao.getInstance().dirExists(resolver, dirId)) {
            if (dirInfo == null) {
                // construct minimal dir info
                dirInfo = DirectoryInfo(SneakerApplication.instance.getString(StringRes.default_album)).apply {
                    this.dirId = dirId
                    this.directoryType = "GALLERY"
                }
            }
            if (!DirectoryDao.getInstance().insertOrUpdateDir(resolver, dirInfo, true)) return false
            AppUtils.logTagged("LegacyRestoreProcessor", "inserted missing dir: ${dirInfo.directoryName} (${dirInfo.dirId})")
        } else if (DirectoryDao.getInstance().isDirDeleted(resolver, dirId)) {
            DirectoryDao.getInstance().markDirectoryActive(resolver, dirId, true)
            AppUtils.logTagged("LegacyRestoreProcessor", "recovered deleted dir: $dirId")
        }

        // The caller's isLast is passed through; restoreFromTempFolder sets it true only for the
        // entry at the last index of the listing.
        val result = HiddenDBHelper.getInstance().upsert(resolver, info, isLast)
        if (result) {
            updatedDirs.add(dirId)
        }
        return result
    }

    /**
     * Reads every entry name without extracting and throws ZipException if any name, resolved
     * against the canonical destination, lands outside it. With base /tmp/x, entry ../y resolves
     * to /tmp/y, which fails both tests and throws; the separator suffix keeps a sibling like
     * /tmp/xy from passing as inside /tmp/x. The stream is consumed and closed, so callers open a
     * new one for the real unzip.
     */
    private fun ensureEntriesInside(input: InputStream, destDir: String) {
        val base = File(destDir).canonicalFile
        ZipInputStream(input).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val target = File(base, entry.name).canonicalFile
                if (target != base && !target.path.startsWith(base.path + File.separator)) {
                    throw ZipException("Zip entry outside target directory: ${entry.name}")
                }
                entry = zis.nextEntry
            }
        }
    }

    /**
     * Forwards unzip progress to the optional listener; with a null listener the value is dropped.
     */
    private fun reportUnzipProgress(listener: ZipProcessListener?, progress: Int) {
        listener?.onProgress(progress)
    }

    private fun reportUriProgress(listener: ZipProcessListener?, progress: Int) {
        listener?.onProgress(progress)
    }

    private fun restoreFromTempFolder(context: Context, tempRoot: String): RestoreResult {
        AppUtils.logTagged("LegacyRestoreProcessor", "processTempFolder: tempRoot=$tempRoot")
        val imageDirRoot =
            AppUtils.getImageDir(context) + File.separator
        // Try to locate image root inside temp folder (原路径或再套一层)
        val imgCandidates =
            listOf(
                File("$tempRoot/Image"),
                File("$tempRoot${File.separator}" + "/Image".trim('/'))
            )
        // Both candidates build tempRoot/Image on Android, where the separator is a slash; if that
        // is not a directory, tempRoot itself is scanned.
        val imageDir = imgCandidates.firstOrNull { it.isDirectory } ?: File(tempRoot)
        val pathList = imgCandidates.map { it.absolutePath }
        AppUtils.logTagged("LegacyRestoreProcessor", "imageDir candidates: $pathList chosen=${imageDir.absolutePath}")
        // Try locate DB file inside temp (原路径或再套一层)
        val dbPath = "$tempRoot/DataBase${File.separator}sneaker.db"
        val nestedDbPath = "$tempRoot${File.separator}" + "/DataBase".trim('/') + File.separator + "sneaker.db"
        // Lookup order is DataBase/sneaker.db directly under tempRoot, then a breadth-first search
        // of the whole temp tree by name; if none is found, dbFile is null and every file gets a
        // built record.
        val dbFile: File? = if (File(dbPath).isFile) {
            File(dbPath)
        } else if (File(nestedDbPath).isFile) {
            File(nestedDbPath)
        } else {
            findFileByName(File(tempRoot), "sneaker.db")
        }
        AppUtils.logTagged("LegacyRestoreProcessor", "resolved dbFile=${dbFile?.absolutePath}")

        val updatedDirs = mutableSetOf<String>()
        // Since imageDir falls back to tempRoot, this is reached only when tempRoot is missing; it
        // returns zero counts and skips the temp cleanup below.
        if (!imageDir.exists()) {
            AppUtils.logTagged("LegacyRestoreProcessor", "imageDir not exists, return no-op")
            return RestoreResult(
                false,
                0,
                0,
                updatedDirs
            )
        }

        // If imageDir is not named Image (ignoring case), an Image child is tried, falling back to
        // imageDir; only plain files directly inside targetRoot are handled, and subfolders fail
        // the isFile check.
        val imgRoot = if (imageDir.name.equals("/Image".trim('/'), true)) {
            imageDir
        } else {
            File(imageDir, "/Image".trim('/'))
        }
        val targetRoot = if (imgRoot.exists()) imgRoot else imageDir
        val files = targetRoot.listFiles() ?: emptyArray()
        AppUtils.logTagged(
            "LegacyRestoreProcessor",
            "scanning images under ${targetRoot.absolutePath}, fileCount=${files.size}"
        )
        val contentResolver = context.contentResolver

        val copyable: Copyable = TransferCopier()

        // 准备备份数据库读取器
        var hiddenDbReader: HiddenDbReader? = null
        // A failure to open the backup database is logged and swallowed, leaving the reader null
        // so each file takes the insertFile path.
        try {
            if (dbFile != null && dbFile.isFile) {
                hiddenDbReader = HiddenDbReader(context.applicationContext, dbFile.absolutePath)
            }
        } catch (e: Throwable) {
            AppUtils.logTagged("LegacyRestoreProcessor", "open backup db failed: ${e.message}")
        }

        var success = 0
        var fail = 0
        try {
        for ((idx, file) in files.withIndex()) {
            if (file.isFile) {
                if (AppUtils.isNonEmptyFile(file.absolutePath)) {
                    val destPath = imageDirRoot + file.name

                    // This is a substring match on path, so a row for ba.jpg also counts as a
                    // match for a.jpg.
                    val existCount =
                        HiddenDBHelper.getInstance().countByPathContaining(contentResolver, file.name)
                    val dest = File(destPath)

                    // 试图从备份 DB 获取原始记录
                    var backupInfo: HiddenFileInfo? = null
                    // The backup row is looked up by bare file name; an exception leaves
                    // backupInfo null, which selects insertFile.
                    try {
                        if (hiddenDbReader != null) {
                            backupInfo = hiddenDbReader.getHiddenFileInfo(file.name)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val isLastEach = idx == files.size - 1
                    // When the destination already exists, the extracted file is deleted and
                    // nothing is copied; a row is added only if none matches, and a skipped file
                    // counts toward neither success nor fail.
                    if (dest.exists()) {
                        AppUtils.deleteRecursively(file)
                        if (existCount > 0) {
                            AppUtils.logTagged("LegacyRestoreProcessor", "skip existing image in DB: ${file.name}")
                            continue
                        }
                        val inserted = if (backupInfo != null) {
                            // adjust path
                            backupInfo.path = dest.absolutePath
                            insertFromBackup(contentResolver, hiddenDbReader, backupInfo, isLastEach, updatedDirs)
                        } else {
                            insertFile(context, contentResolver, dest, isLastEach, updatedDirs)
                        }
                        if (inserted) success++ else fail++
                        AppUtils.logTagged(
                            "LegacyRestoreProcessor",
                            "dest exists, inserted=$inserted, image=${file.name}"
                        )
                        continue
                    }
                    // Copy progress goes to a new ProgressCallback, not to the ZipProcessListener.
                    val result = copyable.copy(file, dest, ProgressCallback())
                    if (result.isSuccessful) {
                        // After a good copy, an existing matching row counts as success with no
                        // new insert; otherwise the backup record, with its path rewritten to the
                        // destination, or a built record is inserted.
                        val inserted = if (existCount == 0) {
                            if (backupInfo != null) {
                                backupInfo.path = dest.absolutePath
                                insertFromBackup(contentResolver, hiddenDbReader, backupInfo, isLastEach, updatedDirs)
                            } else {
                                insertFile(context, contentResolver, dest, isLastEach, updatedDirs)
                            }
                        } else true
                        if (inserted) success++ else fail++
                        AppUtils.logTagged(
                            "LegacyRestoreProcessor",
                            "copied=${result.isSuccessful}, inserted=$inserted, image=${file.name}"
                        )
                    } else {
                        fail++
                        AppUtils.logTagged(
                            "LegacyRestoreProcessor",
                            "copy failed, image=${file.name} -> ${dest.absolutePath}"
                        )
                    }

                }

            }
        }
        } finally {
            // The backup database is closed even if the loop throws; deletePath below runs only
            // when the loop finishes normally.
            hiddenDbReader?.database?.close()
        }
        AppUtils.deletePath(tempRoot)
        AppUtils.logTagged(
            "LegacyRestoreProcessor",
            "legacy restore complete: success=$success, fail=$fail, updatedDirs=${updatedDirs.size}"
        )
        return RestoreResult(
            false,
            success,
            fail,
            updatedDirs
        )
    }

    /**
     * Checks entry paths, unzips the archive into the temp directory with progress sent to
     * listener, then runs restoreFromTempFolder on it. A failure in the check or the unzip is
     * logged, passed to errorListener and rethrown, so restoreFromTempFolder is not called;
     * exceptions from restoreFromTempFolder are not sent to errorListener.
     */
    fun restoreFromFile(
        context: Context,
        zipPath: String,
        listener: ZipProcessListener?,
        errorListener: ProcessErrorListener?
    ): RestoreResult {
        AppUtils.logTagged("LegacyRestoreProcessor", "processFromFile start, zipPath=$zipPath")
        val tempPath = StoragePathUtil.getTempDirPath("com.garverix.secretgallery2", context)
        ZipValidationCompat.clearZipPathValidator()
        try {
            FileInputStream(zipPath).use { ensureEntriesInside(it, tempPath) }
            ZipUtil.unzipFile(
                zipPath,
                tempPath
            ) {
                reportUnzipProgress(listener, it)
            }
            AppUtils.logTagged("LegacyRestoreProcessor", "unzip file done, tempRoot=$tempPath")
        } catch (t: Throwable) {
            AppUtils.logTagged("LegacyRestoreProcessor", "unzip file error: ${t.message}")
            errorListener?.onError(t)
            throw t
        }
        return restoreFromTempFolder(context, tempPath)
    }

    /**
     * Same sequence as restoreFromFile, but the archive is opened twice through the
     * ContentResolver: once for the path check and once inside unzipFromUri.
     */
    fun restoreFromUri(
        context: Context,
        uri: Uri,
        listener: ZipProcessListener?,
        errorListener: ProcessErrorListener?
    ): RestoreResult {
        AppUtils.logTagged("LegacyRestoreProcessor", "processFromUri start, uri=$uri")
        // Use a staging temp directory (treated as backup root candidate)
        val tempPath = StoragePathUtil.getTempDirPath("com.garverix.secretgallery2", context)
        ZipValidationCompat.clearZipPathValidator()
        // Unzip into tempPath (proxy callback to ZipProcessListener)
        try {
            context.contentResolver.openInputStream(uri)?.use { ensureEntriesInside(it, tempPath) }
            ZipUtil.unzipFromUri(
                uri,
                tempPath
            ) {
                reportUriProgress(listener, it)
            }
            AppUtils.logTagged("LegacyRestoreProcessor", "unzip uri done, tempRoot=$tempPath")
        } catch (t: Throwable) {
            AppUtils.logTagged("LegacyRestoreProcessor", "unzip uri error: ${t.message}")
            errorListener?.onError(t)
            throw t
        }
        return restoreFromTempFolder(context, tempPath)
    }
}
