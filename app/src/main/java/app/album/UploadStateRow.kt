/*
 * Shows an upload status message with up to two action buttons, choosing the layout by which
 * targets UploadTransferState holds. With no secondaryActionTarget it draws one 48dp row holding
 * the message and, if actionTarget is set, a single button. Otherwise it stacks the message above
 * an end-aligned row with a secondary button and an optional primary one. Every button goes
 * through the one onActionClick callback and passes the target object it stands for, so the caller
 * tells actions apart by that value alone.
 */
package app.album

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import ui.state.UploadTransferState
import app.ui.theme.Dimens

/**
 * Compose function to display the upload state.
 */
class UploadStateRow(
    private val uploadState: UploadTransferState,
    private val onActionClick: (Any?) -> Unit
){
    @Composable
    fun Content() {
        // Only secondaryActionTarget picks the layout. With actionTarget set and
        // secondaryActionTarget null you get one row with one button. With both set you get two
        // rows and two buttons. With the secondary set and actionTarget null you get two rows with
        // only the cancel-style button.
        if (uploadState.secondaryActionTarget == null) {
            // 單行狀態顯示
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = Dimens.inset24),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 狀態訊息文字
                Text(
                    text = uploadState.message,
                    modifier = Modifier.weight(1f, fill = false),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // 單一操作按鈕（如果有）
                if (uploadState.actionTarget != null) {
                    // The spacer appears only next to the button, so a lone message keeps the full
                    // row width; weight(1f, fill = false) lets the text shrink for the button
                    // without stretching.
                    Spacer(modifier = Modifier.width(Dimens.spacing16))
                    // actionTarget was checked non-null above, and uploadState is a fixed
                    // constructor value, so the click sends that same object.
                    Button(
                        onClick = { onPrimaryClick(onActionClick, uploadState) },
                        modifier = Modifier
                            .padding(vertical = 0.dp)
                            .height(32.dp),
                    ) {
                        // A null buttonText falls back to the localized view string; in the
                        // two-row form the fallback is the view2 string instead.
                        Text(
                            text = uploadState.buttonText ?: stringResource(StringRes.view), 
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        } else {
            // 雙行狀態顯示
            Column(
                modifier = Modifier.padding(all = Dimens.inset16),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 第一行：狀態訊息
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // 狀態訊息文字
                    Text(
                        text = uploadState.message,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // 行間距
                Spacer(modifier = Modifier.height(Dimens.spacing8))
                // Arrangement.End pushes the buttons to the right, with the secondary button
                // placed left of the primary one.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 次要操作按鈕（取消等）
                    Button(
                        onClick = { onSecondaryClick(onActionClick, uploadState) },
                        modifier = Modifier
                            .padding(vertical = 0.dp)
                            .height(32.dp),
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                        ),
                    ) {
                        // Falls back to the cancel string when secondaryButtonText is null.
                        Text(
                            text = uploadState.secondaryButtonText ?: stringResource(StringRes.cancel),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // This spacer is drawn even when the primary button is absent, which leaves
                    // 8dp of trailing space after the secondary button.
                    Spacer(modifier = Modifier.width(Dimens.spacing8))
                    // 主要操作按鈕
                    if (uploadState.actionTarget != null) {
                        // Shown only when actionTarget is set; its handler sends the same target
                        // as the single-row button does.
                        Button(
                            onClick = { onTertiaryClick(onActionClick, uploadState) },
                            modifier = Modifier
                                .padding(vertical = 0.dp)
                                .height(32.dp),
                        ) {
                            Text(
                                text = uploadState.buttonText ?: stringResource(StringRes.view2),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Each handler forwards one target to onActionClick. Primary and tertiary both pass
     * actionTarget, so the target alone does not reveal which layout the click came from.
     */
    private fun onPrimaryClick(onActionClick: (Any?) -> Unit, uploadState: UploadTransferState) {
        onActionClick(uploadState.actionTarget)
    }

    /**
     * Passes secondaryActionTarget, which is non-null here because this button is composed only in
     * the two-row branch.
     */
    private fun onSecondaryClick(onActionClick: (Any?) -> Unit, uploadState: UploadTransferState) {
        onActionClick(uploadState.secondaryActionTarget)
    }
    private fun onTertiaryClick(onActionClick: (Any?) -> Unit, uploadState: UploadTransferState) {
        onActionClick(uploadState.actionTarget)
    }

}
