/*
 * Compose dialogs for naming an album, choosing its cover, confirming an action, showing
 * file-operation progress and warning the user. None of them keeps an open or closed flag: each
 * reports the user's choice through callbacks, and showing or hiding it is up to the caller.
 * AlbumNameDialog and CoverPickerDialog keep local state created with remember, so it lasts only
 * while the dialog stays in composition. The other three dialogs keep no state and only display
 * what they are given.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.resources.StringRes

/**
 * Asks for an album name and passes it to onConfirm only when it is not blank after trimming; a
 * blank name shows an inline error instead.
 */
@Composable
fun AlbumNameDialog(
    currentName: String,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Starts from currentName on first composition only; since remember has no key, a later change
    // to currentName while the dialog is shown does not reset what the user typed.
    var albumName by remember { mutableStateOf(currentName) }
    // Starts false, so a pre-filled name shows no error until the user edits it or taps confirm on
    // a blank value.
    var isError by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = {
                    if (albumName.trim().isNotEmpty()) {
                        // The trimmed text is reported, for example "  Trip " becomes "Trip";
                        // input made only of whitespace goes to the else branch and onConfirm is
                        // not called.
                        onConfirm(albumName.trim())
                    } else {
                        // Setting the flag turns the field red and shows the supporting message on
                        // the next recomposition.
                        isError = true
                    }
                },
                content = AlbumDialogContent.confirmButton
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismissRequest,
                content = AlbumDialogContent.cancelButton
            )
        },
        title = AlbumDialogContent.renameText,
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each keystroke recomputes the error from the new text, so the error clears as
                // soon as any non-blank character is typed.
                OutlinedTextField(
                    value = albumName,
                    onValueChange = {
                        albumName = it
                        isError = it.trim().isEmpty()
                    },
                    label = AlbumDialogContent.albumNameText,
                    isError = isError,
                    modifier = Modifier.fillMaxWidth(),
                    supportingText = {
                        if (isError) {
                            // Rendered only while isError is true, so the field keeps no error
                            // text in its normal state.
                            Text(
                                text = stringResource(StringRes.album_name_cannot_empty),
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                )
            }
        }
    )
}

/**
 * Shows the current cover, if any, and leaves picking a new image to onSelectFromGallery; confirm
 * reports the selected image URL.
 */
@Composable
fun CoverPickerDialog(
    currentCover: String?,
    @Suppress("UNUSED_PARAMETER") mediaItems: List<String>,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
    onSelectFromGallery: () -> Unit,
) {
    // A null currentCover becomes an empty string, which the confirm button below treats as no
    // selection.
    var selectedImageUrl by remember { mutableStateOf(currentCover ?: "") }

    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(StringRes.set_album_cover),
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = MaterialTheme.typography.titleLarge
                )

                // The preview block appears only for a non-null, non-empty cover; this check also
                // lets currentCover be passed as a non-null String to UrlImage.
                if (!currentCover.isNullOrEmpty()) {
                    Text(
                        text = stringResource(StringRes.current_cover),
                        modifier = Modifier.padding(vertical = 8.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Medium
                    )

                    // Read inside the branch because only UrlImage here needs the context.
                    val context = LocalContext.current

                    // Clip and border use the same 8dp corner shape, so the image corners follow
                    // the border's curve inside the fixed 120dp height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(120.dp)
                            .clip(
                                RoundedCornerShape(8.dp)
                            )
                            .border(
                                2.dp,
                                MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f),
                                RoundedCornerShape(8.dp)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // FillHeight scales the image to the box height and lets the width follow
                        // its aspect ratio; the clip above trims any overflow.
                        UrlImage(
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillHeight,
                            context = context,
                            url = currentCover
                        )
                    }
                }

                // Only invokes the callback; this dialog does not change selectedImageUrl itself.
                Button(
                    onClick = onSelectFromGallery,
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    content = AlbumDialogContent.selectFromAlbum
                )

                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(
                        onClick = onDismissRequest,
                        content = AlbumDialogContent.cancelDialog
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // Disabled while selectedImageUrl is empty, so with no current cover there is
                    // nothing to confirm.
                    Button(
                        onClick = {
                            onConfirm(selectedImageUrl)
                        },
                        enabled = selectedImageUrl.isNotEmpty(),
                        content = AlbumDialogContent.confirmDialog
                    )
                }
            }
        }
    }
}

/** A yes/no dialog with a title and a message, both string resources. */
@Composable
fun ConfirmDialog(
    titleRes: Int,
    messageRes: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Back or a tap outside calls onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(StringRes.confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(StringRes.cancel)) }
        },
        title = { Text(stringResource(titleRes)) },
        text = { Text(stringResource(messageRes)) }
    )
}

/**
 * Progress of a file operation: the message, "current / max" with a bar over the files, and a
 * second bar for the file in progress (singleProgress in percent). It has no buttons; dismissing
 * is left to onDismiss.
 */
@Composable
fun ShowProgressDialog(
    message: String,
    current: Int,
    max: Int,
    singleProgress: Double,
    onDismiss: () -> Unit,
) {
    // Back or a tap outside is passed to onDismiss, which is the only way this dialog reports
    // closing.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
            Column(modifier = Modifier.padding(24.dp)) {
                Text(text = message, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(16.dp))
                // Fraction of files done, for example 3 of 12 gives 0.25; max of 0 gives 0 to
                // avoid dividing by zero.
                LinearProgressIndicator(
                    progress = { if (max > 0) current.toFloat() / max else 0f },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
                // The raw counts are shown as given, without clamping.
                Text(text = "$current / $max", style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
                // Percent is turned into a fraction and clamped, so 45.0 gives 0.45 and 150.0
                // gives 1.
                LinearProgressIndicator(
                    progress = { (singleProgress / 100.0).toFloat().coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/** A warning with a title and a message; the second button opens the help page. */
@Composable
fun WarningDialog(
    message: String,
    title: String,
    onDismiss: () -> Unit,
    onFaq: () -> Unit,
) {
    // OK and taps outside only dismiss; the help button calls onDismiss before onFaq, so the
    // caller can hide the warning before opening the help page.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(StringRes.ok)) } },
        dismissButton = {
            TextButton(onClick = {
                onDismiss()
                onFaq()
            }, content = ButtonLabels.faqLabel)
        }
    )
}
