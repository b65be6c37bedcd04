/*
 * Scans the files directly inside one directory on a background thread and records each non-empty
 * file that has no hidden-file entry yet as a new entry under one fixed recovery directory.
 * doInBackground runs scanDirectory, which returns a CopyInfo result code. onPostExecute passes
 * that result to notifyResult, which reports it to the listener. foundFiles is filled during the
 * scan and read afterwards by notifyResult. onProgress and onFound are called from inside
 * doInBackground, so they run on the worker thread, while onComplete and showError run on the main
 * thread.
 */
package app.hide

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import app.helper.AppUtils
import app.helper.FileTypeDetector
import com.callalin.activities.found.FindView
import com.callalin.application.SneakerApplication
import com.callalin.info.CopyInfo
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.UserHelper
import copy.CopyInfoFactory
import records.FileRecordManager
import java.io.File
import java.util.Locale

/**
 * imgDir is stored as the directory to scan; view may be null, in which case no callbacks are made
 * and notifyResult does nothing at all.
 */
class FindLostFileTask(imgDir: String, view: FindView?) : AsyncTask<Void?, Void?, CopyInfo>() {


    private var scanDir: String
    private val tag = "FindLostFileTask"
    private var listener: FindView? = null
    /**
     * A fixed id that every record created here uses as its destination directory; it is also used
     * to check, create, reactivate and refresh that directory and is passed on to
     * FileRecordManager.
     */
    private var findDirId = "d3e7ccfd87d24628bb752d3994aa1750"
    /**
     * Grows only after a successful upsert and is never cleared, so notifyResult forwards every
     * record added in this run.
     */
    private var foundFiles = mutableListOf<HiddenFileInfo>()

    init {
        this.scanDir = imgDir
        this.listener = view;
    }

    override fun doInBackground(vararg params: Void?): CopyInfo {
        return scanDirectory(*params);
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Runs on the main thread once doInBackground has returned.
     */
    override fun onPostExecute(result: CopyInfo) {
        notifyResult(result)
    }

    protected fun scanDirectory(vararg params: Void?): CopyInfo {
        try {
            val context: Context = SneakerApplication.instance;
            val cameraRoot = File(scanDir)
            // A missing directory ends the scan with code -1008 before any database work or
            // listener call.
            if (!cameraRoot.exists()) {
                return CopyInfoFactory.ofCode(-1008)
            }

            // listFiles returns null when the path is not a directory or cannot be read; the !!
            // then throws, and the catch below turns that into code -1002.
            val images = cameraRoot.listFiles()!!
            // Only top-level entries are handled; subdirectories are logged and not descended
            // into.
            for (f in images)
                if (!f.isDirectory) {
                    val imagepath = f.getPath()
                    // Empty files are skipped without a progress callback.
                    if (AppUtils.isNonEmptyFile(imagepath)) {
                        listener?.onProgress(imagepath )
                        //先查询此文件是否已经在Hidden DB中
                        val info: HiddenFileInfo? =
                            HiddenDBHelper.getInstance().queryByPath(context.contentResolver, imagepath)
                        // Paths already in the hidden database are skipped, so a repeated scan
                        // does not duplicate records.
                        if (info == null) {
                            val name = context.getString(app.resources.StringRes.lost_file_name)
                            val findDir =
                                DirectoryInfo(name, dirId = findDirId)
                            //找到合适的存放这个文件目录，如果此目录没有建立，那么会临时建一个目录
                            if (!DirectoryDao.getInstance().dirExists(context.getContentResolver(), findDirId)) {
                                if (!DirectoryDao.getInstance()
                                        .insertOrUpdateDir(context.getContentResolver(), findDir, true)
                                ) {
                                    return CopyInfoFactory.ofCode(-1009)
                                }
                            } else {
                                if (DirectoryDao.getInstance().isDirDeleted(context.getContentResolver(), findDirId)) {
                                    DirectoryDao.getInstance().markDirectoryActive(context.getContentResolver(), findDirId,true)
                                }
                            }
                            val fileName = f.getName()
                            var format: String
                            // With a dot in the name the format comes from the extension; without
                            // one, it comes from decodeBase64Field applied to the whole name.
                            if (fileName.contains(".")) {
                                format = AppUtils.getFileExtension(f.absolutePath)
                            } else {
                                format = AppUtils.decodeBase64Field(f.getName())
                            }

                            // An empty or non-media format is replaced by the result of
                            // getFileHash on the file.
                            if (TextUtils.isEmpty(format) || !FileTypeDetector.isMediaFile(format)) {
                                format = AppUtils.getFileHash(f)
                            }

                            //然后放到一个已有的目录里面
                            val mfInfo = HiddenFileInfo()
                            mfInfo.fileId = AppUtils.generateUuid()
                            mfInfo.created_time = System.currentTimeMillis().toString()
                            mfInfo.path = imagepath
                            mfInfo.format = format
                            mfInfo.destdir_id = findDirId
                            // The type is derived from the lowercased format, so "JPG" and "jpg"
                            // map alike.
                            mfInfo.type = AppUtils.getFileType(format.lowercase(Locale.getDefault()), context)
                            mfInfo.state = 1
                            mfInfo.fileSize = f.length()
                            mfInfo.md5 = AppUtils.computeFileMd5(f)
                            mfInfo.fileName = f.name
                            // uid is set only for a logged-in user; otherwise it keeps its default
                            // from HiddenFileInfo.
                            if(UserHelper.isLoggedIn(context))
                            {
                                mfInfo.uid = UserHelper.getUserId(context)
                            }
                            //文件名没有扩展名时补上格式
                            var srcName = f.name
                            // Example: "IMG001" with format "jpg" becomes "IMG001.jpg", while
                            // "a.png" stays unchanged; src_path is that name placed in the camera
                            // directory.
                            if (!TextUtils.isEmpty(srcName)) {
                                if (!srcName.contains(".")) {
                                    srcName = srcName + "." + format
                                }
                            }
                            mfInfo.src_path =
                                AppUtils.getCameraDirectory(context) + File.separator + srcName
                            // A failed upsert stops the scan with code -1003; records written for
                            // earlier files stay in the database.
                            if (!HiddenDBHelper.getInstance()
                                    .upsert(context.getContentResolver(), mfInfo, true)
                            ) {
                                return CopyInfoFactory.ofCode(-1003)
                            }
                            foundFiles.add(mfInfo)

                            //更新目录
                            DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.getContentResolver(),findDirId)
                            listener?.onFound(imagepath)
                        }
                    }
                } else {
                    AppUtils.logTagged(tag, f.getName() + " is directory")
                }
            // Returned after the loop even when no new file was found.
            return CopyInfoFactory.ofCode(0)
        } catch (e: Exception) {
            val info: CopyInfo = CopyInfoFactory.ofCode(-1002)
            info.setMsg(e.message)
            return info
        }

    }

    //通知结果
    protected fun notifyResult(result: CopyInfo) {
        if (null != listener) {
            if (result.isSuccessful) {
                listener!!.onComplete(result)
                // Called after onComplete with the full list of records added during this scan.
                FileRecordManager.getInstance().notifyLostFound(findDirId,foundFiles)
            } else {
                listener!!.showError(result)
            }
        }
    }

}
