/*
 * Shows a Compose settings screen where the user turns an app biometric lock on or off, with each
 * change confirmed by a strong-biometric prompt. LockManageContent collects the view model's
 * uiState, asks it to refresh once on entry, and picks one of three bodies: a not-supported
 * message, a link to enroll biometrics, or a switch. Flipping the switch stores the requested
 * direction in a remembered MutableState and calls onToggleLock, which shows the prompt. Only a
 * successful authentication calls enableBiometric or disableBiometric; errors and failed attempts
 * call refresh instead. Without a FragmentActivity context the screen shows an error text in place
 * of its controls.
 */
package app.lock

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import app.resources.StringRes
import app.ui2.ComposeComponents.ClickableListItem
import app.ui2.ComposeComponents.ContentCard
import app.ui2.ComposeComponents.PrimaryBanner
import app.ui2.ComposeComponents.SwitchListItem
import com.callalin.lock.app.BiometricAuthUtil
import com.callalin.presentation.viewmodels.BiometricLockManageViewModel
import org.koin.androidx.compose.koinViewModel

@Composable
fun LockManageContent(
    model: BiometricLockManageViewModel = koinViewModel(),
    onBackClick: () -> Unit
) {
    // Collecting the StateFlow as Compose state makes every change to isLoading, isSupported,
    // isEnrolled or isAppEnabled recompose the screen.
    val uiState by model.uiState.collectAsState()
    val context = LocalContext.current
    // A null result here replaces the whole body with an error text, so none of the controls below
    // can run without a FragmentActivity.
    val activity = context as? FragmentActivity
    // Built from the current context and passed to onToggleLock on every switch change.
    val biometricAuthUtil = BiometricAuthUtil(context)

    // Refresh state when entering this screen
    LaunchedEffect(Unit) {
        // The Unit key never changes, so this runs once each time the screen enters composition,
        // not on every recomposition.
        model.refreshLockState(context)
    }

    // State to track pending action
    val pendingActionEnable = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { lockManageTitle() },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { arrowBackIcon() }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
                    titleContentColor = MaterialTheme.colorScheme.onBackground
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->

        if (uiState.isLoading || activity == null) {
            // Loading and a missing activity share this centered box; the activity check wins, so
            // a null activity shows the error even while loading.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                if (activity == null) {
                    Text(
                        text = "Error: Screen requires Activity context",
                        color = MaterialTheme.colorScheme.error
                    )
                } else {
                    CircularProgressIndicator()
                }
            }
            // Leaves the Scaffold content lambda early so the settings column below is never
            // composed in these two states.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PrimaryBanner(message = stringResource(StringRes.biometric_lock_info_description))
            Spacer(modifier = Modifier.height(24.dp))

            // Support is checked before enrollment, so the switch appears only when the device is
            // both supported and enrolled.
            if (!uiState.isSupported) {
                DescriptionText(stringResource(StringRes.biometric_not_supported))
            } else if (!uiState.isEnrolled) {
                DescriptionText(stringResource(StringRes.biometric_not_enrolled))
                Spacer(modifier = Modifier.height(8.dp))

                ContentCard {
                    // Opens system settings through launchBiometricEnrollment; the toggle appears
                    // once a later refresh reports isEnrolled.
                    ClickableListItem(
                        title = stringResource(StringRes.enroll_biometrics_prompt),
                        onClick = { launchBiometricEnrollment(context) }
                    )
                }
            } else {
                // Supported and Enrolled
                ContentCard {
                    // checked comes from uiState.isAppEnabled, not from the tapped value, so a tap
                    // alone does not move the switch; it changes only when uiState changes.
                    SwitchListItem(
                        title = stringResource(StringRes.enable_biometric_lock),
                        subtitle = if (uiState.isAppEnabled) {
                            stringResource(StringRes.biometric_lock_app_enabled_desc)
                        } else {
                            stringResource(StringRes.biometric_lock_app_disabled_desc)
                        },
                        checked = uiState.isAppEnabled,
                        onCheckedChange = { enable ->
                            onToggleLock(pendingActionEnable, context, biometricAuthUtil, model, enable)
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun DescriptionText(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
    )
}

/**
 * A null title falls back to the required-title string resource. The negative button text is
 * needed because only BIOMETRIC_STRONG is allowed, with no device-credential fallback; the
 * androidx builder rejects that combination without one.
 */
private fun buildPromptInfo(
    context: Context,
    title: String? = null,
    subtitle: String? = null,
): BiometricPrompt.PromptInfo {

  return  BiometricPrompt.PromptInfo.Builder()
        .setTitle(title ?: context.getString(StringRes.biometric_auth_required_title))
        .setSubtitle(subtitle)
        .setNegativeButtonText(context.getString(StringRes.biometric_auth_cancel_button_text))
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
}

/**
 * Starts a biometric prompt for the requested switch value and maps each outcome to a view model
 * call. Success enables or disables the lock, and cancel, error or failure calls refresh.
 */
private fun onToggleLock(
    pendingActionEnable: MutableState<Boolean>,
    context: Context,
    biometricAuthUtil: BiometricAuthUtil,
    model: BiometricLockManageViewModel,
    enable: Boolean
) {
    // Written before the prompt so the success callback knows which way to apply the change.
    pendingActionEnable.value = enable
    val subtitle = if (enable) {
        context.getString(
            StringRes.biometric_auth_enable_subtitle
        )
    } else {
        context.getString(
            StringRes.biometric_auth_disable_subtitle
        )
    }

    // The prompt runs only when the context is an AppCompatActivity. Otherwise the function ends
    // with just pendingActionEnable updated and no view model call.
    val activity = context as? AppCompatActivity
    val promptInfo = buildPromptInfo(
        context, subtitle = subtitle
    )
    if (activity != null) {
        biometricAuthUtil.authenticate(
            activity,
            object : BiometricAuthUtil.BiometricAuthListener {
                // Cancels from the negative button or by the user skip the toast, and any other
                // error code shows errString. Both paths call refresh.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                        // Cancelled, re-sync UI state
                        model.refresh(context)
                    } else {
                        Toast.makeText(
                            context,
                            context.getString(
                                StringRes.auth_error_toast, errString
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                        model.refresh(context)
                    }
                }

                // Called when a biometric is read but not matched. A short toast and a refresh
                // follow each such attempt.
                override fun onAuthenticationFailed() {
                    Toast.makeText(context, StringRes.auth_failed_toast, Toast.LENGTH_SHORT)
                        .show()
                    model.refresh(context)
                }

                override fun onAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
                    // The value is read when the callback fires. For example, turning the switch
                    // on sets it to true here, so enableBiometric runs and the enabled toast
                    // shows.
                    if (pendingActionEnable.value) {
                        model.enableBiometric()
                        Toast.makeText(
                            context,
                            StringRes.biometric_enabled_success,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        model.disableBiometric()
                        Toast.makeText(
                            context,
                            StringRes.biometric_disabled_success,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            },
            promptInfo
        )
    }
}

/**
 * Launches the biometric enrollment settings screen.
 *
 * - Uses `Settings.ACTION_BIOMETRIC_ENROLL` on Android 11 (API 30) and above.
 * - Falls back to `Settings.ACTION_SECURITY_SETTINGS` if Biometric Enroll screen is not available.
 * - If both fail, shows a toast.
 */
private fun launchBiometricEnrollment(context: Context) {
    // Only ActivityNotFoundException reaches the fallback below, and other exceptions from the
    // first startActivity propagate. Below API 30 the first attempt already uses
    // ACTION_SECURITY_SETTINGS, so the fallback retries that same action.
    try {
        // Try Biometric Enroll screen on Android 11+
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // ACTION_BIOMETRIC_ENROLL exists only from API 30 (Build.VERSION_CODES.R), which is
            // why the SDK check guards it.
            Intent(Settings.ACTION_BIOMETRIC_ENROLL)
        } else {
            // For older versions, directly go to general Security Settings
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Fallback to generic Security Settings if Biometric Enroll isn't supported
        try {
            // Any exception from this second attempt is caught, so a failure here ends in the
            // toast and never escapes to the click handler.
            val fallbackIntent = Intent(Settings.ACTION_SECURITY_SETTINGS)
            context.startActivity(fallbackIntent)
        } catch (_: Exception) {
            // Last resort fallback, show toast
            Toast.makeText(
                context,
                context.getString(StringRes.biometric_settings_open_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
