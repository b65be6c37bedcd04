/*
 * Renders the pattern-lock settings screen: a spinner while the state is loading, otherwise a
 * banner, an on/off card and a change-pattern card. A single activity-result launcher serves the
 * toggle card, the change card and the disable dialog, and every result goes through
 * handlePatternResult. That handler reads the "type" extra from the returned data to either enable
 * the pattern or reset the lock. Turning the lock off takes two steps: the confirmation dialog,
 * then startDisableVerification, which closes the dialog and launches the pattern activity with
 * type 1. Every result, including a cancelled one, clears both dialog flags.
 */
package app.lock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callalin.lock.app.ManagerPatternActivity
import com.callalin.presentation.viewmodels.PatternLockManageViewModel
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes
import app.ui2.ComposeComponents.PrimaryBanner
import app.iconchange.SectionTitle
import app.ui2.ComposeComponents.SettingsCard
import app.ui2.ConfirmDialog.showDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatternLockManageScreen(
    model: PatternLockManageViewModel = koinViewModel(),
    onBackClick: () -> Unit,
) {
    // collectAsState recomposes the screen on each emission of model.state, and the isLoading
    // field decides between the spinner and the settings content.
    val uiState by model.state.collectAsState()
    val context = LocalContext.current

    // These flags live in remember, not rememberSaveable, so they reset to false if the activity
    // is recreated.
    var showDisableConfirmDialog by remember { mutableStateOf(false) }
    var showVerificationDialog by remember { mutableStateOf(false) }

    // All three launch points share this launcher, so the callback cannot tell which one started
    // the activity. It depends on the "type" extra in the returned data instead.
    val patternActivityResultLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            handlePatternResult(
                model = model,
                context = context,
                showConfirmDialog = { showDisableConfirmDialog = it },
                showAuthDialog = { showVerificationDialog = it },
                result = result,
            )
        }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(StringRes.pattern_lock))
                },
                navigationIcon = {
                    BackButtonContent(onBackClick)
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background,
                        navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
                        titleContentColor = MaterialTheme.colorScheme.onBackground,
                    ),
            )
        },
    ) { paddingValues ->
        if (uiState.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        } else {
            Column(
                modifier = Modifier.padding(paddingValues).fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                PrimaryBanner(
                    message = stringResource(StringRes.pattern_lock_info_description),
                )

                Spacer(modifier = Modifier.height(24.dp))

                SettingsCard {
                    // The toggle card gets the shared launcher plus a callback that only raises
                    // the confirmation flag. Turning the lock off therefore always passes through
                    // the dialog below.
                    PatternToggleCardContent(
                        state = uiState,
                        context = context,
                        launcher = patternActivityResultLauncher,
                        onShowConfirmDialog = { showDisableConfirmDialog = true },
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))

                SectionTitle(title = stringResource(StringRes.security))

                SettingsCard {
                    // The change card gets the same launcher, so a successful change comes back
                    // through handlePatternResult with type 2.
                    ChangePatternCardContent(uiState, context, patternActivityResultLauncher)
                }
            }
        }
    }

    // The dialog is composed only while the flag is true. Dismissing it just clears the flag, and
    // confirming hands off to startDisableVerification.
    if (showDisableConfirmDialog) {
        showDialog(
            title = stringResource(StringRes.disable_pattern_lock_title),
            description = stringResource(StringRes.disable_lock_warning_message),
            onConfirm = {
                startDisableVerification(
                    context = context,
                    launcher = patternActivityResultLauncher,
                    onShowConfirmDialog = { showDisableConfirmDialog = it },
                    onShowAuthDialog = { showVerificationDialog = it },
                )
            },
            onDismiss = {
                showDisableConfirmDialog = false
            },
            confirmButtonText = stringResource(StringRes.turn_off),
            dismissButtonText = stringResource(StringRes.cancel),
        )
    }
}

/**
 * Applies the outcome of a pattern activity to the view model and shows a toast. It then closes
 * both dialog flags whatever the result was.
 */
private fun handlePatternResult(
    model: PatternLockManageViewModel,
    context: Context,
    showConfirmDialog: (Boolean) -> Unit,
    showAuthDialog: (Boolean) -> Unit,
    result: ActivityResult,
) {
    // Any result other than RESULT_OK, for example the user backing out, leaves the view model
    // unchanged.
    if (result.resultCode == Activity.RESULT_OK) {
        // "type": 0 = set pattern, 1 = turn off, 2 = change pattern
        val type = result.data?.getIntExtra("type", -1)
        when (type) {
            // Setting a new pattern (0) and changing it (2) both end with the pattern enabled, so
            // they share one branch.
            0, 2 -> {
                model.setPatternEnabled(true)
                Toast.makeText(context, StringRes.pattern_set, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                // Type 1 is the verified turn-off. resetLock is called instead of
                // setPatternEnabled(false).
                model.resetLock()
                Toast.makeText(context, StringRes.pattern_turn_off_success, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Clearing the flags on every result keeps the confirmation dialog from coming back after the
    // activity returns.
    showConfirmDialog(false)
    showAuthDialog(false)
}

/**
 * Starts the verification that turning the lock off requires, once the user has confirmed the
 * dialog.
 */
private fun startDisableVerification(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    onShowConfirmDialog: (Boolean) -> Unit,
    onShowAuthDialog: (Boolean) -> Unit,
) {
    // The confirmation flag is cleared before launching so the dialog is not still showing when
    // the pattern activity returns.
    onShowConfirmDialog(false)
    onShowAuthDialog(true)
    val intent = Intent(context, ManagerPatternActivity::class.java)
    // Type 1 requests turn-off mode. A successful result with type 1 makes handlePatternResult
    // call resetLock.
    intent.putExtra("type", 1)
    intent.putExtra("message", context.getString(StringRes.confirm_disable_pattern_lock_message))
    launcher.launch(intent)
}
