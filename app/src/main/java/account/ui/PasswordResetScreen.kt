/*
 * Renders the lock password reset flow purely from the view model's uiState, keeping no state of
 * its own. A null step lists the reset options, the Account step shows the masked account on file,
 * and the Code step collects the account and code. Every action goes back to the view model
 * through onOptionSelected, onEvent with a PasswordResetEvent, or onFallback. The next state then
 * redraws the screen. The support button sits below whichever step is showing.
 */
package account.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.passwordreset.PasswordResetOption
import app.resources.StringRes
import com.callalin.presentation.viewmodels.passwordreset.PasswordResetEvent
import com.callalin.presentation.viewmodels.passwordreset.PasswordResetStep
import com.callalin.presentation.viewmodels.passwordreset.PasswordResetViewModel
import org.koin.androidx.compose.koinViewModel
import verification.VerificationUiState

/**
 * Lock password reset: first the reset options (biometrics or the account check); the account
 * check shows the account on file, then asks for the account and the code mailed to it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PasswordResetScreen(
    viewModel: PasswordResetViewModel = koinViewModel(),
    onBack: () -> Unit = {},
) {
    // The delegate reads the latest collected state, so every new emission from uiState recomposes
    // the screen with the new step, fields and flags.
    val state by viewModel.uiState.collectAsState()

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            TopAppBar(
                title = if (state.step == null) {
                    // The title depends only on whether a step exists: a null step gets the option
                    // list title, and any step gets the account verification title.
                    PasswordResetComposables.titleBarLambda
                } else {
                    AccountVerificationComposables.titleLambda
                },
                navigationIcon = {
                    IconButton(onClick = onBack, content = PasswordResetComposables.backIconLambda)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
    ) { paddingValues ->
        if (state.isLoading && state.options.isEmpty()) {
            // The full-screen spinner replaces the content only while loading with no options yet.
            // Once options exist, a later load leaves the current step on screen.
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
            // This leaves only the Scaffold content lambda, so the support button below is not
            // drawn while the spinner shows.
            return@Scaffold
        }
        // Modifier order matters: the Scaffold insets apply first, then fill and scroll, and the
        // 16dp padding sits inside the scrolled area so it scrolls with the content.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            when (state.step) {
                // A null step means no option has been picked. If options is empty and loading has
                // ended, only the support button appears.
                null -> state.options.forEach { option ->
                    ResetOptionCard(option = option, onClick = { viewModel.onOptionSelected(option) })
                }
                PasswordResetStep.Account -> AccountStep(
                    verification = state.verification,
                    errorMessageRes = state.errorMessageRes,
                    onContinue = { viewModel.onEvent(PasswordResetEvent.ContinueClicked) },
                )
                PasswordResetStep.Code -> CodeStep(
                    verification = state.verification,
                    onEvent = viewModel::onEvent,
                )
            }
            // This button comes after the when block, so it shows under the option list and both
            // steps.
            TextButton(onClick = viewModel::onFallback) {
                Text(text = stringResource(StringRes.technical_support))
            }
        }
    }
}

@Composable
private fun ResetOptionCard(option: PasswordResetOption, onClick: () -> Unit) {
    // The whole card is the click target, so a tap anywhere on it selects that option.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description, so screen readers rely on the title and
            // description texts beside it.
            Icon(
                imageVector = option.icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(32.dp),
            )
            Spacer(Modifier.width(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = stringResource(option.titleResId),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = stringResource(option.descriptionResId),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/** The account on file (masked), and Continue to the code step. */
@Composable
private fun AccountStep(
    verification: VerificationUiState,
    errorMessageRes: Int,
    onContinue: () -> Unit,
) {
    // An account error replaces the whole step and returns early, so no Continue button is drawn.
    // An errorMessageRes of 0 means no specific message, and the empty-account text is used
    // instead.
    if (verification.accountError) {
        Text(
            text = stringResource(
                if (errorMessageRes != 0) errorMessageRes else StringRes.account_verification_error_account_empty,
            ),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
        return
    }
    // The masked account is passed as the format argument of code_send_to.
    Text(
        text = stringResource(StringRes.code_send_to, verification.maskedAccount),
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onBackground,
    )
    // Continue stays disabled until the state marks the account valid.
    Button(
        onClick = onContinue,
        enabled = verification.isAccountValid,
        modifier = Modifier.fillMaxWidth().height(52.dp),
    ) {
        Text(text = stringResource(StringRes.continue_button))
    }
}

/** The account and the mailed code, with send, verify and help. */
@Composable
private fun CodeStep(
    verification: VerificationUiState,
    onEvent: (PasswordResetEvent) -> Unit,
) {
    // Each keystroke is sent as InputAccount, and the field shows verification.account, so the
    // text changes only when the view model puts the new value back into the state.
    OutlinedTextField(
        value = verification.account,
        onValueChange = { onEvent(PasswordResetEvent.InputAccount(it)) },
        label = AccountVerificationComposables.accountLabelLambda,
        placeholder = AccountVerificationComposables.accountOrEmailPlaceholderLambda,
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The code field stays disabled until isCodeEnabled. The number keyboard type is only a
        // keyboard hint and does not filter what reaches InputCode.
        OutlinedTextField(
            value = verification.code,
            onValueChange = { onEvent(PasswordResetEvent.InputCode(it)) },
            label = AccountVerificationComposables.codeLabelLambda,
            placeholder = AccountVerificationComposables.codePlaceholderLambda,
            singleLine = true,
            enabled = verification.isCodeEnabled,
            isError = verification.hasError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        // Sending needs all three conditions. For example, with resendCountdown at 12 the button
        // is disabled and shows the resend-in text with 12. At 0 it shows the send label and is
        // enabled if the account is not blank and resend is not blocked.
        OutlinedButton(
            onClick = { onEvent(PasswordResetEvent.SendCode) },
            enabled = verification.account.isNotBlank() && !verification.isResendBlocked &&
                verification.resendCountdown == 0,
        ) {
            Text(
                text = if (verification.resendCountdown > 0) {
                    stringResource(StringRes.password_reset_resend_in, verification.resendCountdown)
                } else {
                    stringResource(StringRes.password_reset_send_code)
                },
            )
        }
    }
    // The message line needs both hasError and a non-empty message. hasError alone still marks the
    // code field red.
    if (verification.hasError && verification.errorMessage.isNotEmpty()) {
        Text(
            text = verification.errorMessage,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // The button is disabled while verifying, so a second VerifyCode cannot be sent during a
    // running check. It shows a small spinner in place of its label meanwhile.
    Button(
        onClick = { onEvent(PasswordResetEvent.VerifyCode) },
        enabled = verification.isCodeComplete && !verification.isVerifying,
        modifier = Modifier.fillMaxWidth().height(52.dp),
    ) {
        if (verification.isVerifying) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(text = stringResource(StringRes.password_reset_verify))
        }
    }
    // The clickable is applied before the padding, so the 8dp vertical padding is part of the tap
    // area for HelpClicked.
    Row(
        modifier = Modifier.clickable { onEvent(PasswordResetEvent.HelpClicked) }.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = AccountVerificationComposables.helpTextLambda,
    )
}
