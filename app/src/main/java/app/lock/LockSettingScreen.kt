/*
 * Shows the lock settings screen, driven by the state that LockSettingViewModel exposes. The
 * screen collects that state, asks the model once to start observing settings, and shows a spinner
 * until loading ends. After loading it lays out three titled cards of rows. Each row shows an on
 * or off status and calls its own navigation callback, so the screen changes no settings itself.
 * SettingsRow turns a row's checked flag into status text and colour, and passes the row's
 * subtitle only while the row is disabled.
 */
package app.lock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.ui2.ComposeComponents
import app.iconchange.SectionTitle
import com.callalin.presentation.viewmodels.LockSettingViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * model has a default but comes before the callbacks, which have none, so callers pass the
 * callbacks by name.
 */
@Composable
fun LockSettingScreen(
    model: LockSettingViewModel = koinViewModel(),
    onNavigateBack: () -> Unit,
    onNavigateToPattern: () -> Unit,
    onNavigateToPin: () -> Unit,
    onNavigateToCalculator: () -> Unit,
    onNavigateToFingerprint: () -> Unit,
    onNavigateToDecoy: () -> Unit
) {
    // collectAsState recomposes the screen on every new state, and the by delegate reads the
    // latest value at each use.
    val uiState by model.uiState.collectAsState()

    // Keyed on Unit, the effect runs once each time the screen enters composition, not on every
    // recomposition. Its coroutine is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        model.observeSettings()
    }

    // The scaffold and the top bar share one colour so the bar blends into the page.
    val containerColor = MaterialTheme.colorScheme.background

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(StringRes.lock_settings_title)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = containerColor,
                    navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
                    titleContentColor = MaterialTheme.colorScheme.onBackground
                )
            )
        },
        containerColor = containerColor
    ) { innerPadding ->
        if (uiState.isLoading) {
            // While loading, the spinner takes the place of all the cards, so no row shows a
            // status that has not loaded yet.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // Modifier order matters here. The first padding keeps the scroll area clear of the
            // top bar. The last padding sits inside the scroll, so the 24dp side inset scrolls
            // along with the content.
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SectionTitle(
                    title = stringResource(StringRes.primary_locks_section_title)
                )

                // The three primary locks share one card and are kept apart by the dividers below.
                ComposeComponents.SettingsCard {
                    SettingsRow(
                        title = stringResource(StringRes.pin_lock_title),
                        checked = uiState.isPinEnabled,
                        onClick = onNavigateToPin
                    )
                    // The divider is inset 16dp on each side and drawn at 20% alpha so it stays
                    // faint against the card.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f)
                    )
                    SettingsRow(
                        title = stringResource(StringRes.pattern_lock_title),
                        checked = uiState.isPatternEnabled,
                        onClick = onNavigateToPattern
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f)
                    )
                    SettingsRow(
                        title = stringResource(StringRes.calculator_lock),
                        checked = uiState.isCalculatorEnabled,
                        onClick = onNavigateToCalculator
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                SectionTitle(
                    title = stringResource(StringRes.quick_unlock_section_title)
                )

                ComposeComponents.SettingsCard {
                    SettingsRow(
                        title = stringResource(StringRes.biometric_lock_title),
                        checked = uiState.isFingerprintEnabled,
                        onClick = onNavigateToFingerprint
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                SectionTitle(
                    title = stringResource(StringRes.advanced_section_title)
                )

                ComposeComponents.SettingsCard {
                    // The decoy row is enabled only when PIN, pattern or calculator lock is on,
                    // and fingerprint does not count. For example, with only fingerprint on the
                    // row is disabled and shows the requirement subtitle. With PIN on it is
                    // enabled and the subtitle is hidden.
                    SettingsRow(
                        title = stringResource(StringRes.decoy_mode_title),
                        checked = uiState.isDecoyEnabled,
                        onClick = onNavigateToDecoy,
                        enabled = uiState.isPatternEnabled || uiState.isPinEnabled || uiState.isCalculatorEnabled,
                        subtitle = stringResource(StringRes.decoy_requires_primary_lock)
                    )
                }

                // This spacer leaves a gap below the last card when the list is scrolled to the
                // end.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * Shows one settings row: a title, a trailing on or off label and an optional subtitle. It passes
 * enabled and onClick straight through to the list item.
 */
@Composable
private fun SettingsRow(
    title: String,
    checked: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    subtitle: String? = null
) {
    // The status label depends only on checked, so a disabled row still reports whether its lock
    // is on.
    val statusText = stringResource(
        if (checked) StringRes.lock_status_on else StringRes.lock_status_off
    )
    // On rows use the primary colour. Off rows use a muted colour at 70% alpha.
    val statusColor = if (checked) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
    }

    // The subtitle is only shown while the row is disabled
    ComposeComponents.ClickableListItem(
        title = title,
        subtitle = if (!enabled) subtitle else null,
        trailingText = statusText,
        trailingColor = statusColor,
        onClick = onClick,
        enabled = enabled
    )
}
