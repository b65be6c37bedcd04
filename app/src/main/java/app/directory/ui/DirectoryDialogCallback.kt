/*
 * Dialog button callback that deletes the album currently held in albumToEdit through the view
 * model.
 */
package app.directory.ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.provider.domain.DirectoryInfo

class DirectoryDialogCallback internal constructor(
    private val model: DirectoryDetailViewModel,
    private val context: Context,
    private val albumToEdit: MutableState<DirectoryInfo?>
) : MaterialDialog.SingleButtonCallback {
    /**
     * Reads the album at click time and ignores which button was pressed. albumToEdit must be
     * non-null and the context must be a ComponentActivity, or the call throws before reaching the
     * model.
     */
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        model.deleteSelectedAlbum(albumToEdit.value!!, context as ComponentActivity)
    }
}
