/*
 * A Compose settings screen that turns a passcode-style calculator lock on or off and changes its
 * passcode by sending the user through CalculatorLockActivity. Two activity-result launchers share
 * that activity: one starts it with the "setup_mode" extra to create a passcode, and the other
 * starts it with no extra to check the current passcode before a protected action. A saved
 * pendingAction value records which flow started a launch, so each result callback knows what to
 * finish. isLockEnabled starts from AppLockManager and afterwards changes only in these callbacks,
 * which then report to the caller through the enable, disable and passcode-changed lambdas.
 */
package app.lock

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callalin.activities.lock.CalculatorLockActivity
import com.callalin.lock.app.AppLockManager
import com.callalin.presentation.viewmodels.CalculatorLockViewModel
import app.iconchange.SectionTitle
import app.ui2.ComposeComponents.ClickableListItem
import app.ui2.ComposeComponents.ContentCard
import app.ui2.ComposeComponents.PrimaryBanner
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalculatorLockScreen(
    viewModel: CalculatorLockViewModel = koinViewModel(),
    onBackClick: () -> Unit,
    onLockDisabled: () -> Unit,
    onLockEnabled: () -> Unit,
    onPasscodeChanged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // UI STATE & COROUTINE SCOPE
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember reads AppLockManager only on the first composition, so a lock state changed
    // elsewhere is not picked up while this screen stays composed.
    var isLockEnabled by remember { mutableStateOf(AppLockManager.isPasscodeLockEnabled()) }
    // rememberSaveable keeps the pending action across an activity recreation that may happen
    // while CalculatorLockActivity is in front, so the result callback still knows which flow it
    // is finishing; the dialog flag below uses plain remember and does not survive that.
    var pendingAction by rememberSaveable { mutableStateOf<PendingAction?>(null) }
    var showConfirmDisableDialog by remember { mutableStateOf(false) }

    // ACTIVITY RESULT LAUNCHERS
    val setupLockLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only a setup started from the enable switch arrives here with ENABLE_LOCK; a
                // passcode change reaches setup through the verify callback, which has already set
                // pendingAction to null, so it falls to the else branch.
                if (pendingAction == PendingAction.ENABLE_LOCK) {
                    isLockEnabled = true
                    // Disable pattern lock when calculator lock is enabled
                    if (AppLockManager.isPatternLockEnabled()) {
                        // The primary locks are turned off in a coroutine, and onLockEnabled below
                        // runs at once without waiting for that coroutine to finish.
                        coroutineScope.launch {
                            AppLockManager.disablePrimaryLocks()
                        }
                    }
                    onLockEnabled()
                } else {
                    onPasscodeChanged()
                }
                // pendingAction is cleared only on RESULT_OK; a cancelled setup leaves it set
                // until the next click overwrites it.
                pendingAction = null
            }
        }
    )

    // LAUNCHER TO VERIFY LOCK FOR PROTECTED ACTIONS (CHANGE PASSCODE / DISABLE)
    val verifyLockLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // This branches on the action recorded before the launch, because the verify
                // activity returns the same result for both flows.
                when (pendingAction) {
                    PendingAction.CHANGE_PASSCODE -> {
                        // The second step of a passcode change: after the old passcode is
                        // verified, the same activity opens again in setup mode, and its result
                        // goes to setupLockLauncher.
                        val intent = Intent(context, CalculatorLockActivity::class.java).apply {
                            putExtra("setup_mode", true)
                        }
                        setupLockLauncher.launch(intent)
                    }
                    PendingAction.DISABLE_LOCK -> {
                        // isLockEnabled and onLockDisabled run in the same coroutine after
                        // resetPasscodeLocks returns, so the UI flips only once the reset has
                        // completed.
                        coroutineScope.launch {
                            AppLockManager.resetPasscodeLocks()
                            isLockEnabled = false
                            onLockDisabled()
                        }
                    }
                    else -> {}
                }
                // This clears the value right after setup is launched for CHANGE_PASSCODE; for
                // example, the setup result then sees null and calls onPasscodeChanged instead of
                // enabling the lock.
                pendingAction = null
            }
        }
    )
    // MAIN UI
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(StringRes.back),
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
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
        Column(
            modifier = modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // INFO BANNER
            PrimaryBanner(
                message = stringResource(StringRes.calculator_lock_info_description)
            )

            Spacer(modifier = Modifier.height(24.dp))

            // SETTINGS SECTION
            SectionTitle(
                title = stringResource(StringRes.calculator_lock_settings)
            )

            ContentCard {
                // CHANGE PASSCODE (visible only when enabled)
                if (isLockEnabled) {
                    // The change item appears only while the lock is on, and it starts the verify
                    // launcher first, so the current passcode is needed before a new one is set.
                    ClickableListItem(
                        title = stringResource(StringRes.change_passcode),
                        onClick = {
                            pendingAction = PendingAction.CHANGE_PASSCODE
                            verifyLockLauncher.launch(
                                Intent(context, CalculatorLockActivity::class.java)
                            )
                        },
                        showDivider = true
                    )

                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f)
                    )
                }

                // ENABLE / DISABLE SWITCH
                val title = if (isLockEnabled) {
                    // The title, and the switch passed as hasSwitch, both follow isLockEnabled, so
                    // the same list item serves as both the enable and the disable control.
                    stringResource(StringRes.disable_calculator_lock)
                } else {
                    stringResource(StringRes.enable_calculator_lock)
                }

                ClickableListItem(
                    title = title,
                    onClick = {
                        if (isLockEnabled) {
                            // DISABLE_LOCK is recorded before the dialog opens, because the
                            // dialog's confirm button launches verification without setting any
                            // action itself.
                            pendingAction = PendingAction.DISABLE_LOCK
                            showConfirmDisableDialog = true
                        } else {
                            // Enabling skips verification, since no passcode exists yet, and goes
                            // straight to setup mode; the result is handled by the ENABLE_LOCK
                            // branch above.
                            pendingAction = PendingAction.ENABLE_LOCK
                            val intent = Intent(context, CalculatorLockActivity::class.java).apply {
                                putExtra("setup_mode", true)
                            }
                            setupLockLauncher.launch(intent)
                        }
                    },
                    hasSwitch = isLockEnabled,
                    showDivider = true
                )
            }
        }
    }

    // MISC DIALOG
    if (showConfirmDisableDialog) {
        // Confirming keeps pendingAction as DISABLE_LOCK for the verify callback, while dismissing
        // or choosing No resets it to null, so a later verify result cannot disable the lock by
        // accident.
        AlertDialog(
            onDismissRequest = {
                showConfirmDisableDialog = false
                pendingAction = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showConfirmDisableDialog = false
                        verifyLockLauncher.launch(
                            Intent(context, CalculatorLockActivity::class.java)
                        )
                    }
                ) {
                    Text(stringResource(StringRes.yes))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showConfirmDisableDialog = false
                        pendingAction = null
                    }
                ) {
                    Text(stringResource(StringRes.no))
                }
            },
            title = {
                Text(stringResource(StringRes.disable_calculator_lock))
            },
            text = {
                Text(stringResource(StringRes.disable_calculator_lock_confirmation))
            }
        )
    }
}
