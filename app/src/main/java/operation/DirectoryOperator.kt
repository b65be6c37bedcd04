package operation

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.info.CopyInfo
import com.callalin.interfaces.ProcessListener
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.presenter.FolderView
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.HiddenDBHelper
import app.helper.AppUtils
import app.resources.StringRes
import copy.CopyMode
import presenter.FilePresenterFactory

/**
 * The album operations of the older home screen (DirectoryFragment): the name dialog, moving an
 * album's files into another album, unhiding a whole album and the trash confirmation. Results
 * reach the [view].
 */
class DirectoryOperator(private val view: FolderView) {

    /** A dialog with one text field (prefilled with [prefill]); [callback] runs on its positive button. */
    fun showInputDialog(activity: Activity?, hint: String, title: String, prefill: String?, callback: MaterialDialog.SingleButtonCallback) {
        if (activity == null) return
        MaterialDialog.Builder(activity)
            .title(title)
            .input(hint, prefill.orEmpty(), false) { _, _ -> }
            .positiveText(StringRes.confirm)
            .negativeText(StringRes.cancel)
            .onPositive(callback)
            .show()
    }

    /** Moves every file of [directory] into the album [destDirId]. */
    fun moveDirectory(activity: Activity, directory: DirectoryInfo?, destDirId: String, destDirName: String?) {
        if (directory == null) return
        val files = HiddenDBHelper.getInstance().queryReadyByDestDir(activity.contentResolver, directory.dirId)
        FilePresenterFactory.create(activity).moveFileToFolder(directory.dirId, destDirId, files, object : ProcessListenerAdapter() {
            override fun onStart() {}

            override fun onProgress(progress: Int) {}

            override fun onSuccess(isSuccess: Boolean, vararg objects: Any?) {
                view.onMoveFolderSuccess(directory, destDirName.orEmpty())
            }

            override fun onError(copyInfo: CopyInfo) {
                view.onFolderFail(activity.getString(StringRes.operation_failed))
            }
        })
    }

    /** Unhides every file of [directory] back to where it came from. */
    fun unhideDirectory(activity: Activity?, directory: DirectoryInfo, listener: ProcessListener) {
        if (activity == null) return
        val files = HiddenDBHelper.getInstance().queryReadyByDestDir(activity.contentResolver, directory.dirId)
        FilePresenterFactory.create(activity).unHideFile(directory.dirId, files, CopyMode.ORIGINAL, listener)
    }

    /** Asks before an album goes to the bin; [onConfirm] runs on the positive button. */
    fun confirmDelete(activity: Activity?, directory: DirectoryInfo, onConfirm: () -> Unit) {
        if (activity == null) return
        AppUtils.showDialogWithMessage(activity, activity.getString(StringRes.delete_album_title),
            activity.getString(StringRes.delete_album_hint)) { _, _ -> onConfirm() }
    }
}
