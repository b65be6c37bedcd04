package operatesuccess

import android.net.Uri

/**
 * State of the page shown after a file operation: the result text, the originals that may be
 * deleted from the gallery, and which follow-up (local storage hint, rate dialog, feedback, ad) is
 * due.
 */
data class OperateSuccessUiState(
    val title: String = "",
    val files: List<Uri>? = null,
    val isLoading: Boolean = false,
    val showLocalStorageHint: Boolean = false,
    val showRateDialog: Boolean = false,
    val showFeedback: Boolean = false,
    val showAd: Boolean = false,
    val isFinished: Boolean = false,
)
