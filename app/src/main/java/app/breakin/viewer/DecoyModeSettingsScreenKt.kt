/*
 * Renders the decoy-mode settings screen from the view model's uiStateFlow. While the state
 * reports loading it shows a centred spinner; otherwise it shows a lazy list whose items depend on
 * the primary lock type and on whether a decoy password is set. Switch toggles go through
 * handleEnableSwitch. Turning the switch on opens the decoy password setup only when premium is
 * valid. Turning it off goes straight to the view model. The collected State object, not its
 * value, is handed to the event handlers, which read it through uiStateOf when they fire rather
 * than when the lambda was built.
 */
package app.breakin.viewer

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callalin.presentation.viewmodels.DecoyModeSettingsViewModel
import com.callalin.util.PremiumHelper
import app.ui2.ComposeComponents
import app.iconchange.SectionTitle
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes
import ui.state.DecoyModeSettingsUiState
import ui.state.LockType
import app.ui.theme.AppThemeContent

/**
 * Holds no state of its own. It wraps the item builder in a LazyColumn and forwards both callbacks
 * unchanged.
 */
@Composable
private fun SettingsList(
    paddingValues: PaddingValues,
    uiState: DecoyModeSettingsUiState,
    onEnableSwitchChanged: (Boolean) -> Unit,
    onSetPasswordClicked: () -> Unit
) {
    // The Scaffold's inner padding is applied first, so the 16dp horizontal inset is added inside
    // the bars' space rather than replacing it.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(horizontal = 16.dp)
    ) {
        buildSettingsItems(
            uiState = uiState,
            onEnableSwitchChanged = onEnableSwitchChanged,
            onSetPasswordClicked = onSetPasswordClicked
        )
    }
}

@Suppress("LongMethod", "CyclomaticComplexMethod")
private fun LazyListScope.buildSettingsItems(
    uiState: DecoyModeSettingsUiState,
    onEnableSwitchChanged: (Boolean) -> Unit,
    onSetPasswordClicked: () -> Unit
) {
    // The header and description items are added for every state. Only the items after them vary.
    item(content = composables.headerItem)

    item(content = composables.descriptionItem)

    // The switch appears only when a primary lock exists. Its checked value mirrors
    // isDecoyPasswordSet, so turning it on does not tick it; it stays off until the state reports
    // a decoy password.
    if (uiState.primaryLockType != LockType.NONE) {
        item {
            ComposeComponents.SettingsCard {
                ComposeComponents.SwitchListItem(
                    title = stringResource(id = StringRes.enable_decoy_mode),
                    subtitle = stringResource(id = StringRes.enable_decoy_mode_desc),
                    checked = uiState.isDecoyPasswordSet,
                    onCheckedChange = onEnableSwitchChanged
                )
            }
        }
    } else {
        item(content = composables.noLockTypeItem)
    }

    // This section depends only on isDecoyPasswordSet, not on the lock type. If the lock type is
    // NONE while a password is set, the section title and an empty card are still shown.
    if (uiState.isDecoyPasswordSet) {
        item {
            SectionTitle(stringResource(id = StringRes.password_settings))
            ComposeComponents.SettingsCard {
                // Each lock type gets its own title, but the subtitle is always the "set" status.
                // That holds because this branch runs only when a decoy password exists.
                when (uiState.primaryLockType) {
                    LockType.CALCULATOR -> {
                        val status = stringResource(id = StringRes.decoy_password_status_set)
                        ComposeComponents.ClickableListItem(
                            title = stringResource(id = StringRes.set_decoy_calculator_password),
                            subtitle = status,
                            subtitleColor = MaterialTheme.colorScheme.primary,
                            onClick = onSetPasswordClicked
                        )
                    }

                    LockType.PATTERN -> {
                        val status = stringResource(id = StringRes.decoy_password_status_set)
                        ComposeComponents.ClickableListItem(
                            title = stringResource(id = StringRes.set_decoy_pattern),
                            subtitle = status,
                            subtitleColor = MaterialTheme.colorScheme.primary,
                            onClick = onSetPasswordClicked
                        )
                    }

                    LockType.PIN -> {
                        val status = stringResource(id = StringRes.decoy_password_status_set)
                        ComposeComponents.ClickableListItem(
                            title = stringResource(id = StringRes.set_decoy_pin),
                            subtitle = status,
                            subtitleColor = MaterialTheme.colorScheme.primary,
                            onClick = onSetPasswordClicked
                        )
                    }

                    // Keeps the when exhaustive over LockType without rendering a row.
                    LockType.NONE -> {}
                }
            }
        }
    }
}

/**
 * Reads the State at call time, so a callback built during an earlier composition still sees the
 * latest lock type.
 */
private fun uiStateOf(
    uiState: androidx.compose.runtime.State<DecoyModeSettingsUiState>
): DecoyModeSettingsUiState = uiState.value

/**
 * Enabling uses the current primary lock type for navigation and does not change the view model
 * itself. Disabling writes false immediately.
 */
private fun handleEnableSwitch(
    context: Context,
    onNavigateToSetDecoyPassword: (LockType) -> Unit,
    viewModel: DecoyModeSettingsViewModel,
    uiState: androidx.compose.runtime.State<DecoyModeSettingsUiState>,
    enabled: Boolean
) {
    if (enabled) {
        if (PremiumHelper.isPremiumValid(context)) {
            onNavigateToSetDecoyPassword(uiStateOf(uiState).primaryLockType)
        } else if (context is Activity) {
            PremiumHelper.goPremiumPage(context)
        }
    } else {
        // Turning decoy mode off needs no premium check.
        viewModel.setDecoyModeEnabled(false)
    }
}

private fun navigateToChangePassword(
    onNavigateToSetDecoyPassword: (LockType) -> Unit,
    uiState: androidx.compose.runtime.State<DecoyModeSettingsUiState>
) {
    // The event is logged before navigation, so it is recorded even if the navigation callback
    // fails.
    AnalyticsTracker.logEvent("decoy_mode_change_password")
    onNavigateToSetDecoyPassword(uiStateOf(uiState).primaryLockType)
}

@Composable
fun DecoyModeSettingsScreen(
    viewModel: DecoyModeSettingsViewModel = koinViewModel(),
    onNavigateBack: () -> Unit,
    onNavigateToSetDecoyPassword: (LockType) -> Unit
) {
    // Kept as a State object rather than unwrapped here, so the handlers below can read it lazily.
    val uiState = viewModel.uiStateFlow.collectAsState()
    val context = LocalContext.current

    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logEvent("decoy_mode_page")
    }

    AppThemeContent {
        Scaffold(
           topBar = {
               TopBarContent(onNavigateBack)
           },
            containerColor = MaterialTheme.colorScheme.background
        ) { paddingValues ->
            if (uiStateOf(uiState).isLoading) {
                // Fills the Scaffold content area without applying paddingValues and centres the
                // spinner.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // The lambdas close over the State rather than a snapshot. For example, a
                // lock-type change after composition still reaches the navigation target.
                SettingsList(
                    paddingValues = paddingValues,
                    uiState = uiStateOf(uiState),
                    onEnableSwitchChanged = { enabled ->
                        handleEnableSwitch(
                            context,
                            onNavigateToSetDecoyPassword,
                            viewModel,
                            uiState,
                            enabled
                        )
                    },
                    onSetPasswordClicked = {
                        navigateToChangePassword(onNavigateToSetDecoyPassword, uiState)
                    }
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBarContent(
    onNavigateBack: () -> Unit
) {
    // The title and back-icon content come from composables. The bar colours match the screen
    // background so the bar blends into the page.
    TopAppBar(
        title = composables.topBarTitle,
        navigationIcon = {
            IconButton(onClick = onNavigateBack, content = composables.backIcon)
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
            titleContentColor = MaterialTheme.colorScheme.onBackground
        )
    )
}
