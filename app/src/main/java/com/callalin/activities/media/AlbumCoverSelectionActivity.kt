/*
 * Lets the user pick an image from the files of one directory and returns the choice to the
 * caller. The directory id arrives as the dir_id extra, and the view model loads the files for
 * that id and exposes the picker state. A Compose picker renders that state and routes taps, done
 * and close back into this activity. Confirming returns the view model's firstFile, while closing
 * finishes with no result.
 */
package com.callalin.activities.media

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.pelvolor.PickerScreen
import app.resources.StringRes
import app.ui.theme.AppThemeContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.viewmodels.AlbumCoverSelectionViewModel
import com.callalin.provider.domain.HiddenFileInfo
import org.koin.androidx.viewmodel.ext.android.viewModel

class AlbumCoverSelectionActivity : BaseComposeActivity() {

    private var dirId: String? = null
    private val viewModel by viewModel<AlbumCoverSelectionViewModel>()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dirId = intent.getStringExtra("dir_id")

        // Without an id there is nothing to load. The return keeps loadFiles and setContent from
        // running on an activity that is already finishing, and it is what makes the !! below
        // hold.
        if (dirId.isNullOrEmpty()) {
            app.helper.AppUtils.showToastMessage(this, getString(StringRes.invalid_directory_id))
            finish()
            return
        }

        viewModel.loadFiles(this, dirId!!)

        setContent {
            AppThemeContent {
                CoverSurface()
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun CoverSurface() {
        androidx.compose.material3.Surface(
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            CoverPickerContent()
        }
    }

    @androidx.compose.runtime.Composable
    private fun CoverPickerContent() {
        // Collecting as state makes the picker recompose on each new uiState emission.
        val uiState by viewModel.uiState.collectAsState()
        PickerScreen(
            state = uiState,
            onToggleItem = ::selectItem,
            onDone = ::confirmSelection,
            onClose = ::closeScreen
        )
    }

    private fun selectItem(item: HiddenFileInfo) {
        viewModel.selectItem(item)
    }

    private fun confirmSelection() {
        // Only firstFile is returned, wrapped in a one-element list under selected_paths. If
        // nothing is selected, the screen stays open and shows a toast.
        val selectedFile = viewModel.firstFile
        if (selectedFile != null) {
            val resultIntent = Intent()
            val selectedPaths = arrayListOf(selectedFile)
            resultIntent.putExtra("selected_paths", selectedPaths)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            app.helper.AppUtils.showToastMessage(this, this.getString(StringRes.please_select_image))
        }
    }

    /**
     * No setResult is called here, so a caller that started this screen for a result receives
     * RESULT_CANCELED.
     */
    private fun closeScreen() {
        finish()
    }
}
