/*
 * The result page after a file operation collects the view model's state and turns each flag into
 * one element: the check icon and title, a loading overlay, a local-storage hint, a rating dialog,
 * a feedback dialog, and an ad dialog. Only the hint's dismissal is kept locally; the rating and
 * feedback dialogs report every choice to the view model, which decides what shows next. The ad
 * dialog is opened from an effect keyed on the ad flag, and closing it calls onFinish.
 */
package operatesuccess

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import app.resources.StringRes
import app.ui.theme.AppThemeContent
import com.callalin.presentation.screens.operate_success.OperateSuccessViewModel
import com.callalin.wiget.dialog.FeedAdDialog

/**
 * The page after a file operation: the result text and a done button. It shows the follow-ups the
 * view model asks for: the local-storage hint, the "did this help" rating, the feedback form, and
 * for unpaid users the ad dialog (closing it ends the page).
 */
@Composable
fun SuccessScreen(onFinish: () -> Unit, viewModel: OperateSuccessViewModel) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Held with remember rather than rememberSaveable, so it is not reported to the view model and
    // is lost if the composition is recreated.
    var localHintDismissed by remember { mutableStateOf(false) }

    // Keyed on showAd, the effect restarts each time the flag changes and acts only when it is
    // true. dismissAd runs first whatever the context; if the context is not a FragmentActivity no
    // ad is shown and this path never calls onFinish.
    LaunchedEffect(state.showAd) {
        if (state.showAd) {
            viewModel.dismissAd()
            (context as? FragmentActivity)?.let { activity ->
                FeedAdDialog.newInstance(activity, state.title) { onFinish() }
                    .show(activity.supportFragmentManager, "FeedAdDialog")
            }
        }
    }

    AppThemeContent {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Column(
                modifier = Modifier.fillMaxSize().padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    Icons.Filled.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(96.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.height(24.dp))
                // An empty title from the state falls back to the generic success string.
                Text(
                    text = state.title.ifEmpty { stringResource(StringRes.operate_success) },
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(48.dp))
                Button(onClick = onFinish, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(StringRes.ok))
                }
            }
            // Drawn after the column inside the Surface, so the spinner sits over the centre of
            // the page while loading.
            if (state.isLoading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
        }

        // Both a tap outside and the OK button only set the local flag; the view model's
        // showLocalStorageHint is left as it is.
        if (state.showLocalStorageHint && !localHintDismissed) {
            AlertDialog(
                onDismissRequest = { localHintDismissed = true },
                text = { Text(stringResource(StringRes.local_storage_hint)) },
                confirmButton = { TextButton(onClick = { localHintDismissed = true }) { Text(stringResource(StringRes.ok)) } }
            )
        }

        // Hidden while feedback is showing, so the two dialogs never stack. A tap outside calls
        // finish; the yes button acts only when the context is an Activity.
        if (state.showRateDialog && !state.showFeedback) {
            AlertDialog(
                onDismissRequest = { viewModel.finish() },
                title = { Text(stringResource(StringRes.rate_helpful_title)) },
                confirmButton = {
                    TextButton(onClick = { (context as? android.app.Activity)?.let { viewModel.onReviewHelpful(it) } }) {
                        Text(stringResource(StringRes.rate_helpful_yes))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { viewModel.onReviewNotHelpful() }) { Text(stringResource(StringRes.rate_helpful_no)) }
                }
            )
        }

        if (state.showFeedback) {
            // Remembered inside this branch, so the typed text is dropped whenever the feedback
            // dialog leaves composition and starts empty next time.
            var feedback by remember { mutableStateOf("") }
            // Submit passes the typed text, which may be empty, and the context to the view model;
            // cancel and a tap outside both call finish.
            AlertDialog(
                onDismissRequest = { viewModel.finish() },
                title = { Text(stringResource(StringRes.rate_helpful_no)) },
                text = {
                    OutlinedTextField(
                        value = feedback,
                        onValueChange = { feedback = it },
                        placeholder = { Text(stringResource(StringRes.feedback_hint)) }
                    )
                },
                confirmButton = {
                    TextButton(onClick = { viewModel.submitFeedback(feedback, context) }) {
                        Text(stringResource(StringRes.feedback_submit))
                    }
                },
                dismissButton = { TextButton(onClick = { viewModel.finish() }) { Text(stringResource(StringRes.cancel)) } }
            )
        }
    }
}
