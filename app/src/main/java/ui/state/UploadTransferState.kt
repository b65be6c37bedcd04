/*
 * Upload banner state: a message plus up to two optional buttons, each with its own action target.
 */
package ui.state

data class UploadTransferState(
    val isVisible: Boolean = false,
    val message: String = "",
    val actionTarget: String? = null,
    val buttonText: String? = null,
    val secondaryActionTarget: String? = null,
    val secondaryButtonText: String? = null
)
