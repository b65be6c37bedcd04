/*
 * Draws the e-mail sign-in screen and drives it from OnboardingLoginViewModel. The screen reads
 * the view model's flags (logged in, code sent, sending, loading, error) during composition and
 * turns their changes into effects, while the typed text and a resend countdown live in local
 * state. The user types an address and asks for a code; the address is checked as an e-mail first.
 * The user then types the code and signs in, and a login seen by the view model leads through
 * completeLogin to the caller's callback. A help dialog explains what to do when no code arrives.
 */
package onboarding

import analytics.AnalyticsTracker
import androidx.compose.foundation.background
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.helper.AppUtils
import app.resources.StringRes
import app.storagehint.BackButton
import com.callalin.presentation.viewmodels.OnboardingLoginViewModel
import kotlinx.coroutines.delay

/**
 * E-mail sign-in: the address gets a code from the server, the code signs the user in. Once the
 * view model reports the login, [onLoginLogoutCall] is called. [selectLoginMethod] goes back to
 * the choice of sign-in methods; the back arrow shows only when [canBack] is true.
 */
@Composable
fun LoginScreen(
    loginViewModel: OnboardingLoginViewModel,
    selectLoginMethod: () -> Unit,
    onLoginLogoutCall: () -> Unit,
    canBack: Boolean = true,
) {
    val context = LocalContext.current
    // rememberSaveable keeps the typed address and code across configuration changes and
    // recreation. The error text, help flag and countdown use remember and start over instead.
    var account by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    // Drives both isError and the supportingText of the address field; null means no error is
    // shown.
    var accountError by remember { mutableStateOf<String?>(null) }
    var showHelp by remember { mutableStateOf(false) }
    // Seconds left before another code may be requested; 0 means the button is free.
    var resendSeconds by remember { mutableIntStateOf(0) }

    // Keyed on Unit, so the screen view is logged once each time this screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logEvent("onboarding_login_email_screen")
    }

    val isLoggedIn = loginViewModel.isLoggedIn()
    // Restarts whenever isLoggedIn changes. Only a change to true finishes the login, and
    // onLoginLogoutCall runs from completeLogin's callback.
    LaunchedEffect(isLoggedIn) {
        if (isLoggedIn) {
            loginViewModel.completeLogin(context) { onLoginLogoutCall() }
        }
    }

    val codeSent = loginViewModel.isCodeSent()
    // Each successful send starts a 60 second wait before the next request.
    LaunchedEffect(codeSent) {
        // Keyed on codeSent, so the countdown starts when it turns true, and a change back cancels
        // the running loop. From 60 it takes sixty one-second steps to reach 0, which enables the
        // send button again.
        if (codeSent) {
            resendSeconds = 60
            while (resendSeconds > 0) {
                delay(1000)
                resendSeconds--
            }
        }
    }

    val errorMessage = loginViewModel.getErrorMessage()
    // The message is shown once as a toast and then cleared. The key returns to null, so the same
    // text can be shown again later.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            AppUtils.showToastMessage(context, errorMessage)
            loginViewModel.clearErrorMessage()
        }
    }

    val colors = MaterialTheme.colorScheme
    // Read here because the onClick lambdas below are not composable and cannot call
    // stringResource.
    val emailFormatError = stringResource(StringRes.email_format_error)
    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(top = 96.dp, bottom = 24.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringRes.login_by_email),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold, fontSize = 24.sp),
                color = colors.onBackground,
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Every edit is trimmed, so spaces at either end cannot be typed. Any earlier format
            // error is cleared as the user types.
            OutlinedTextField(
                value = account,
                onValueChange = {
                    account = it.trim()
                    accountError = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = VerificationComposables.emailAddressText,
                singleLine = true,
                isError = accountError != null,
                supportingText = accountError?.let { { Text(it) } },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it.trim() },
                    modifier = Modifier.weight(1f),
                    label = VerificationComposables.verificationCodeText,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                Spacer(modifier = Modifier.width(12.dp))
                // Sends only when AppUtils.isEmail accepts the address; otherwise the field shows
                // the format error. The button is disabled while a send is in progress or the
                // countdown runs.
                OutlinedButton(
                    onClick = {
                        if (AppUtils.isEmail(account)) {
                            loginViewModel.sendCode(account)
                        } else {
                            accountError = emailFormatError
                        }
                    },
                    enabled = resendSeconds == 0 && !loginViewModel.isCodeSending(),
                    shape = RoundedCornerShape(12.dp),
                ) {
                    // Order matters: the spinner while sending wins, then the remaining seconds
                    // such as 42s, then the resend label once a code was sent, else the first-time
                    // label.
                    when {
                        loginViewModel.isCodeSending() -> CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        resendSeconds > 0 -> Text("${resendSeconds}s")
                        codeSent -> Text(stringResource(StringRes.resend_verify_code))
                        else -> Text(stringResource(StringRes.regist_view_verification_code_button_text))
                    }
                }
            }
            if (codeSent) {
                // Names the address the code went to, masked by AppUtils.maskAccount.
                Text(
                    text = stringResource(StringRes.code_send_to, AppUtils.maskAccount(account)),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.onSurfaceVariant,
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Enabled only when a code is entered and no login is running. The click checks the
            // address again, since it may have been edited after the code was sent.
            Button(
                onClick = {
                    if (!AppUtils.isEmail(account)) {
                        accountError = emailFormatError
                    } else if (code.isNotEmpty()) {
                        AnalyticsTracker.logEvent("onboarding_login_email_login")
                        loginViewModel.loginWithEmail(account, code)
                    }
                },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = code.isNotEmpty() && !loginViewModel.isLoading(),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colors.primary, contentColor = colors.onPrimary),
            ) {
                // The button keeps its size while loading, showing a spinner in place of the
                // label.
                if (loginViewModel.isLoading()) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = colors.onPrimary, strokeWidth = 2.dp)
                } else {
                    Text(stringResource(StringRes.login_by_email), fontSize = 16.sp, fontWeight = FontWeight.Medium)
                }
            }
            // Only opens the help dialog drawn below the Box.
            TextButton(
                onClick = { showHelp = true },
                modifier = Modifier.padding(top = 8.dp),
                content = VerificationComposables.cannotGetCodeButtonText,
            )
            // Goes back to the choice of sign-in methods, the same action as the back arrow.
            TextButton(onClick = selectLoginMethod) {
                Text(stringResource(StringRes.onboarding_login_google), color = colors.primary)
            }
        }
        // Placed after the Column inside the Box, so it is drawn over the scrolling content at the
        // top-left.
        if (canBack) {
            BackButton(
                onClick = selectLoginMethod,
                modifier = Modifier.padding(start = 20.dp, top = 36.dp).align(Alignment.TopStart),
            )
        }
    }

    if (showHelp) {
        // Closed by tapping outside or by its one button; both only clear showHelp.
        AlertDialog(
            onDismissRequest = { showHelp = false },
            text = { Text(stringResource(StringRes.check_code_mail_help)) },
            confirmButton = {
                TextButton(onClick = { showHelp = false }) { Text(stringResource(StringRes.get_it)) }
            },
        )
    }
}
