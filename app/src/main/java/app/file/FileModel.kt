package app.file

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.error.StorageException
import helper.CommonUtils
import com.callalin.application.SneakerApplication
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.info.CopyInfo
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import network.ApiClient

/**
 * Turns presenter and service callbacks into Result values posted to LiveData, so coroutine blocks
 * can wait on one outcome per operation.
 */
class FileModel(
    application: Application,
    private val presenter: FileContract.Presenter,
    lifecycle: Lifecycle?
) : LifeModel(application, lifecycle) {
    /**
     * On success this posts the vararg objects array, not the success flag. Progress reaches only
     * the handlers given, and a null handler drops it.
     */
    private inner class CopyProgressCallback(
        private val data: MutableLiveData<Result<Any?>>,
        private val progressHandler: ((Int) -> Unit)?,
        private val singleFileHandler: ((Double) -> Unit)?
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            // postValue may be called from any thread. If several posts land before the main
            // thread runs, only the last value is delivered.
            data.postValue(Result.success(objects))
        }

        override fun onError(error: CopyInfo) {
            // The CopyInfo becomes a plain Exception holding only its localized message, so
            // callers cannot inspect the original CopyInfo.
            data.postValue(Result.failure(Exception(error.getMsg(this@FileModel.getContext()))))
        }

    }

    private inner class CopyBoolCallbackAlt(
        private val data: MutableLiveData<Result<Any?>>,
        private val progressHandler: ((Int) -> Unit)?,
        private val singleFileHandler: ((Double) -> Unit)?
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            // Posts only the boolean flag; any objects passed alongside it are discarded.
            data.postValue(Result.success(success))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(this@FileModel.getContext()))))
        }
    }

    /**
     * All progress events are ignored; only the final success objects or the error reach the
     * LiveData.
     */
    private inner class CopyLiveDataCallback(
        private val data: MutableLiveData<Result<Any?>>
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onSingleFileProgress(progress: Double) {
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(objects))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(this@FileModel.getContext()))))
        }
    }

    private inner class CopyBoolCallback(
        private val data: MutableLiveData<Result<Any?>>,
        private val progressHandler: ((Int) -> Unit)?,
        private val singleFileHandler: ((Double) -> Unit)?
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(success))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(this@FileModel.getContext()))))
        }
    }

    private inner class CopyResultCallback(
        private val data: MutableLiveData<Result<Any?>>,
        private val progressHandler: ((Int) -> Unit)?,
        private val singleFileHandler: ((Double) -> Unit)?
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(objects))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(this@FileModel.getContext()))))
        }
    }

    private inner class CopyProgressCallbackAlt(
        private val data: MutableLiveData<Result<Any?>>,
        private val progressHandler: ((Int) -> Unit)?,
        private val singleFileHandler: ((Double) -> Unit)?
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(objects))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(this@FileModel.getContext()))))
        }
    }

    /**
     * Runs the deleted-files query through the content resolver as a suspend block and returns the
     * result untyped.
     */
    private class InitHiddenDbBlock(
        private val context: Context
    ) : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            return HiddenDBHelper.getInstance().queryDeletedFiles(context.contentResolver)
        }
    }

    /**
     * Returns the whole response from execute(), not its body, so the caller must unwrap it and
     * check it for success.
     */
    private class QueryDirIdsBlock : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            val request = ApiRequest()
            val call = ApiClient.getService().queryAllDirIds(request)
            return call.execute()
        }
    }

    private class QueryFileIdsBlock : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            val request = ApiRequest()
            val call = ApiClient.getService().queryAllFileIds(request)
            return call.execute()
        }
    }

    private class MoveToTrashBlock(
        private val info: HiddenFileInfo,
        private val fileModel: FileModel
    ) : suspend (CoroutineScope) -> Result<Any?> {
        override suspend fun invoke(scope: CoroutineScope): Result<Any?> {
            return try {
                val data = MutableLiveData<Result<Any?>>()
                // The presenter takes a list, so the single file is wrapped in a one-element list
                // and moved under its own destdir id.
                val lstFiles = arrayListOf(info)
                fileModel.presenter.moveFileToTrash(info.getDestdir_id(), lstFiles, MoveToTrashCallback(data))
                // Suspends until the callback posts a Result. Errors from the presenter call or
                // the wait come back as Result.failure instead of being thrown.
                fileModel.awaitLiveDataResult(data)
            } catch (e: StorageException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * This is not an inner class, so it has no FileModel context and builds the error message from
     * the application context.
     */
    private class MoveToTrashCallback(
        private val data: MutableLiveData<Result<Any?>>
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(success))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(SneakerApplication.context))))
        }
    }

    private class WaitForValueBlock<T : Any>(
        private val liveData: LiveData<T?>
    ) : suspend (CoroutineScope) -> T {
        /**
         * Returns only once the LiveData holds a non-null value. Because delay is cancellable,
         * cancelling the scope ends the wait.
         */
        override suspend fun invoke(scope: CoroutineScope): T {
            // Poll every 100 ms until the LiveData holds a value
            while (liveData.value == null) {
                delay(100)
            }
            return liveData.value!!
        }
    }

    /**
     * Only logs; neither the response nor the error message is passed on to anyone.
     */
    private class DeleteFileCallback : ApiResponseCallback<ApiResponse?>() {
        override fun onSuccess(response: ApiResponse?) {
            CommonUtils.logTagged("FileModel", "deleteTrashFile success")
        }

        override fun onError(code: Int, message: String?) {
            CommonUtils.logTagged("FileModel", "onError error $code")
        }
    }

    /**
     * Log-only: the response is dropped, and on error only the code is logged, not the message
     * text.
     */
    private class TrashFilesCallback : ApiResponseCallback<ApiResponse?>() {
        override fun onSuccess(response: ApiResponse?) {
            CommonUtils.logTagged("FileModel", "trashFiles success")
        }

        override fun onError(code: Int, message: String?) {
            CommonUtils.logTagged("FileModel", "trashFiles error $code")
        }
    }

    private class TrashFilesLogCallback : ApiResponseCallback<ApiResponse?>() {
        override fun onSuccess(response: ApiResponse?) {
            CommonUtils.logTagged("FileModel", "trashFiles success")
        }

        override fun onError(code: Int, message: String?) {
            CommonUtils.logTagged("FileModel", "trashFiles error $code")
        }
    }

    private class TrashFilesResponseCallback : ApiResponseCallback<ApiResponse?>() {
        override fun onSuccess(response: ApiResponse?) {
            CommonUtils.logTagged("FileModel", "trashFiles success")
        }

        override fun onError(code: Int, message: String?) {
            CommonUtils.logTagged("FileModel", "trashFiles error $code")
        }
    }

    private class UnhideFileCallback : ApiResponseCallback<ApiResponse?>() {
        override fun onSuccess(response: ApiResponse?) {
            CommonUtils.logTagged("FileModel", "unhideFileFromDir success")
        }

        override fun onError(code: Int, message: String?) {
            CommonUtils.logTagged("FileModel", "unhideFileFromDir onError error $code")
        }
    }
}
