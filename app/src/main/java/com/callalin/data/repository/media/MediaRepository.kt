package com.callalin.data.repository.media

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.callalin.application.SneakerApplication
import com.callalin.file.interfaces.FileDownloadCallBack
import com.callalin.info.CopyInfo
import com.callalin.interfaces.CopyCallback
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import exceptions.FileOperationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import transfer.TransferMode
import presenters.PresenterFactory
import reporting.ErrorReporter

/**
 * Repository for media and file operations
 * Provides coroutine-based interface to file presenter operations
 */
class MediaRepository {

    private val filePresenter: FilePresenter = PresenterFactory.createPresenter(null)

    suspend fun moveFileToRecycleBin(hiddenFileInfo: HiddenFileInfo): Result<Any?> =
        withContext(Dispatchers.IO) {
            try {
                val result = MutableLiveData<Result<Any?>>()
                // The presenter works on lists, so the single file is wrapped in a one-item list.
                val hiddenFileInfos = ArrayList<HiddenFileInfo>().apply {
                    add(hiddenFileInfo)
                }
                filePresenter.moveFileToTrash(hiddenFileInfo.destdir_id, hiddenFileInfos, object : CopyCallback() {
                    override fun onProgress(progress: Int) {
                        // Progress updates are not used
                    }

                    override fun onStart() {
                        // Operation started
                    }

                    // A failure is reported through the same LiveData, so an error also ends the
                    // wait in awaitLiveData.
                    override fun onError(error: CopyInfo) {
                        result.postValue(Result.failure(Exception(error.getMsg(SneakerApplication.instance))))
                    }

                    // Here the result carries only the success flag, whereas exportFile and
                    // unHideFile return the callback's objects array.
                    override fun onSuccess(success: Boolean, vararg objects: Any?) {
                        result.postValue(Result.success(success))
                    }
                })
                awaitLiveData(result)
            } catch (e: FileOperationException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Exceptions thrown while starting the download reach the caller through callback.onError with
     * code -1, using a fixed message when the exception has none.
     */
    fun downloadFile(hiddenFileInfo: HiddenFileInfo, callback: FileDownloadCallBack) {
        try {
            filePresenter.downloadFile(hiddenFileInfo, callback)
        } catch (e: FileOperationException) {
            callback.onError(-1, e.message ?: "Database deleted exception")
        } catch (e: Exception) {
            callback.onError(-1, e.message ?: "Unknown error")
        }
    }

    /**
     * Suspends until one of the operation callbacks has posted a result, checking every 100 ms
     * with no timeout, so a presenter that never calls onSuccess or onError keeps the caller
     * suspended.
     */
    private suspend fun <T> awaitLiveData(data: LiveData<T>): T =
        withContext(Dispatchers.IO) {

            // postValue hands the value to the main thread, so it is only seen here after the main
            // looper has run that update, not the moment the callback fires.
            while (data.value == null) {
                delay(100)
            }

            data.value!!
        }

    suspend fun exportFile(hiddenFileInfo: HiddenFileInfo): Result<Any?> =
        withContext(Dispatchers.IO) {
            try {
                val result = MutableLiveData<Result<Any?>>()
                val hiddenFileInfos = ArrayList<HiddenFileInfo>().apply {
                    add(hiddenFileInfo)
                }
                filePresenter.exportFile(hiddenFileInfo.destdir_id, hiddenFileInfos, object : CopyCallback() {
                    override fun onProgress(progress: Int) {
                        // Progress updates are not used
                    }

                    override fun onStart() {
                        // Operation started
                    }

                    override fun onError(error: CopyInfo) {
                        result.postValue(Result.failure(Exception(error.getMsg(SneakerApplication.instance))))
                    }

                    override fun onSuccess(success: Boolean, vararg objects: Any?) {
                        result.postValue(Result.success(objects))
                    }
                })

                awaitLiveData(result)
            } catch (e: FileOperationException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    suspend fun unHideFile(hiddenFileInfo: HiddenFileInfo, mode: TransferMode): Result<Any?> {
        return withContext(Dispatchers.IO) {

            try {
                val result = MutableLiveData<Result<Any?>>()
                val hiddenFileInfos = ArrayList<HiddenFileInfo>()
                hiddenFileInfos.add(hiddenFileInfo)

                filePresenter.unHideFile(
                    hiddenFileInfo.destdir_id,
                    hiddenFileInfos,
                    mode,
                    object : CopyCallback() {
                        override fun onProgress(progress: Int) {

                        }

                        override fun onStart() {
                        }

                        override fun onSuccess(success: Boolean, vararg objects: Any?) {
                            result.postValue(Result.success(objects))
                        }

                        override fun onError(error: CopyInfo) {
                            result.postValue(Result.failure(Exception(error.getMsg(SneakerApplication.instance))))
                        }

                    })
                awaitLiveData(result)
            } catch (e: FileOperationException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * A null or closed cursor, or one with no rows, gives an empty list.
     */
    suspend fun getHiddenFileInfosFromCursor(cursor: Cursor?): MutableList<HiddenFileInfo> =
        withContext(Dispatchers.IO) {
            val hiddenFileInfos = mutableListOf<HiddenFileInfo>()

            if (cursor != null && !cursor.isClosed) {
                try {
                    // Closed is checked again because the cursor may have been closed after the
                    // first check, before reaching this point.
                    if (!cursor.isClosed && cursor.count > 0) {
                        val dbHelper = HiddenDBHelper.getInstance()
                        // Locks the cursor so any other code that syncs on it cannot move its
                        // position during this walk.
                        synchronized(cursor) {
                            if (cursor.moveToFirst()) {
                                do {
                                    // A row that fails to read, including one read as null, is
                                    // reported and skipped, and the remaining rows are still read.
                                    try {
                                        val file = dbHelper.fromCursor(cursor)!!
                                        hiddenFileInfos.add(file)
                                    } catch (e: Exception) {
                                        ErrorReporter.report(e)
                                    }
                                } while (cursor.moveToNext())
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
            hiddenFileInfos
        }

}
