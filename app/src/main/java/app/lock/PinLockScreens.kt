/*
 * Runs the PIN lock settings flow. PinLockSettingsScreen keeps three remembered flags: whether the
 * lock is on, whether PIN entry is open, and whether the disable confirmation is showing. It uses
 * them to show either PinLockScreen or a scaffolded page built from PinLockCard. PinLockCard only
 * renders and passes switch and button events upward. Turning the lock on or changing the PIN goes
 * through PIN entry, and turning it off goes through a dialog that calls
 * AppLockManager.disablePinLocks. Each finished outcome is reported through one of the caller's
 * callbacks.
 */
package app.lock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.ui2.ComposeComponents
import app.ui2.ConfirmDialog
import app.iconchange.SectionTitle
import com.callalin.lock.app.AppLockManager
import org.koin.compose.koinInject

/**
 * Holds no state of its own. The switch passes on the requested value without moving itself, so it
 * only changes position when the caller recomposes this with a new isPinEnabled.
 */
@Composable
private fun PinLockCard(
    modifier: Modifier = Modifier,
    isPinEnabled: Boolean,
    onChangePinClick: () -> Unit,
    onTogglePinLock: (Boolean) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ComposeComponents.PrimaryBanner(
            message = stringResource(StringRes.pin_lock_info_description),
        )
        Spacer(modifier = Modifier.height(24.dp))
        ComposeComponents.ContentCard {
            ComposeComponents.SwitchListItem(
                title = stringResource(StringRes.pin_lock_title),
                subtitle =
                    if (isPinEnabled) {
                        stringResource(StringRes.pin_lock_enabled_desc)
                    } else {
                        stringResource(StringRes.pin_lock_disabled_desc)
                    },
                checked = isPinEnabled,
                onCheckedChange = { onTogglePinLock(it) },
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        SectionTitle(title = stringResource(StringRes.security))
        ComposeComponents.ContentCard {
            ComposeComponents.ClickableListItem(
                title = stringResource(StringRes.change_pin),
                enabled = isPinEnabled,
                onClick = onChangePinClick,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PinLockSettingsScreen(
    onBackClick: () -> Unit,
    onLockDisabled: () -> Unit,
    onLockEnabled: () -> Unit,
    onPinChanged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The manager supplies the initial lock state and performs the disable, but PIN entry success
    // never calls it here.
    val appLockManager = koinInject<AppLockManager>()
    var showDisableConfirmDialog by
        remember {
            mutableStateOf(value = false)
        }
    val context = LocalContext.current
    // The manager is read only on first composition. After that the success and confirm handlers
    // keep this flag in sync by hand, so changes made to the manager elsewhere go unseen while
    // this screen stays composed.
    var isPinEnabled by
        remember {
            mutableStateOf(appLockManager.isPinLockEnabled())
        }
    var showChangePinScreen by
        remember {
            mutableStateOf(false)
        }

    // The success handler captures the old flag before setting it to true, which is what decides
    // the branch. Switching on from off gives false, so onLockEnabled fires, while Change PIN with
    // the lock on gives true, so onPinChanged fires.
    if (showChangePinScreen) {
        // Replaces the whole settings scaffold while open. Entering a PIN fires onPinChanged
        // when an existing PIN is only being changed, and onLockEnabled otherwise.
        PinLockScreen(
            onBackClick = { showChangePinScreen = false },
            isDecoy = false,
            onShowSuccess = {
                val wasPinEnabled = isPinEnabled
                isPinEnabled = true
                if (wasPinEnabled) onPinChanged.invoke() else onLockEnabled.invoke()
                showChangePinScreen = false
            },
        )
    } else {
        // Scaffold padding goes onto the card's modifier so the content starts below the top bar.
        // The caller's modifier also lands on the card, not on the Scaffold.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(stringResource(StringRes.pin_lock_settings))
                    },
                    navigationIcon = {
                        IconButton(
                            onClick = onBackClick,
                            content = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                    contentDescription = null,
                                )
                            },
                        )
                    },
                    colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background,
                        titleContentColor = MaterialTheme.colorScheme.onBackground,
                        navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
                    ),
                )
            },
            containerColor = MaterialTheme.colorScheme.background,
        ) { paddingValues ->
            PinLockCard(
                modifier = modifier.padding(paddingValues),
                isPinEnabled = isPinEnabled,
                onChangePinClick = {
                    showChangePinScreen = true
                },
                // Turning the lock on opens PIN setup; turning it off asks for confirmation first.
                onTogglePinLock = { isEnabled ->
                    if (isEnabled) {
                        // isPinEnabled stays false until a PIN is entered, so backing out of PIN
                        // entry leaves the switch off.
                        showChangePinScreen = true
                    } else {
                        // The lock and the switch stay on while the dialog is up. Nothing is
                        // disabled unless the user confirms.
                        showDisableConfirmDialog = true
                    }
                },
            )
        }
    }

    // The dialog is composed outside the if/else, but only the settings page's switch can set this
    // flag.
    if (showDisableConfirmDialog) {
        // On confirm, the manager is disabled first, then local state is updated, and the caller
        // is notified last. Dismissing only hides the dialog and leaves the lock on.
        ConfirmDialog.showDialog(
            title = stringResource(StringRes.disable_pin_lock_title),
            description =
            stringResource(StringRes.disable_lock_warning_message),
            onConfirm = {
                appLockManager.disablePinLocks()
                isPinEnabled = false
                showDisableConfirmDialog = false
                onLockDisabled.invoke()
            },
            onDismiss = {
                showDisableConfirmDialog = false
            },
            confirmButtonText = stringResource(StringRes.turn_off),
            dismissButtonText = stringResource(StringRes.cancel),
        )
    }
}
