/*
 * Shows the break-in alert settings screen: a switch that turns alerts on and, while they are on,
 * a list of recorded attempts with a thumbnail, the result and a decoy marker.
 * BreakInAlertSettingsScreen collects the view model's uiState and owns the camera permission
 * state, the snackbar and the rationale flag. It passes callbacks down to BreakInAlertList, which
 * lays out the lazy list and builds one AttemptRow per attempt. Turning the switch on passes a
 * premium check and then the camera permission before setAlertEnabled is called. Tapping a row
 * that has an image sends its id back up, and the screen navigates to the viewer route built from
 * that image path.
 */
package app.breakin.viewer

import android.Manifest
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ui.theme.AppThemeContent
import app.ui2.ComposeComponents.SettingsCard
import app.ui2.ComposeComponents.SwitchListItem
import app.navigation.Screen
import app.resources.DrawableRes
import app.resources.StringRes
import analytics.AnalyticsTracker
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale
import com.callalin.presentation.viewmodels.BreakInAlertSettingsViewModel
import com.google.accompanist.permissions.rememberPermissionState
import org.koin.androidx.compose.koinViewModel
import ui.state.BreakInAlertSettingsUiState
import com.callalin.domain.BreakInAttempt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Screen to configure and view "Break-in Alerts".
 * Italian: "Schermata per configurare e visualizzare gli 'Avvisi di Tentativo di Effrazione'."
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BreakInAlertSettingsScreen(
    viewModel: BreakInAlertSettingsViewModel = koinViewModel(),
    navController: NavController, // This is the main app's NavController, used to navigate to BreakInAttemptViewer
    onNavigateBack: () -> Unit    // Italian: "Callback per navigare all'indietro dalla schermata delle impostazioni stesse"
) {
    // Every field read below comes from this snapshot, so a new uiState value recomposes the
    // screen and restarts the effects keyed on it.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // The result callback enables alerts only when the grant arrives while alerts are still off.
    // This completes a switch-on that was held back for permission. A denial leaves the setting
    // unchanged.
    val cameraPermissionState = rememberPermissionState(Manifest.permission.CAMERA) { granted ->
        if (granted && !uiState.isEnabled) viewModel.setAlertEnabled(true)
    }

    // Held with remember, so it lasts only while this composable stays in composition and is not
    // saved when the activity is recreated.
    var showPermissionRationale by remember { mutableStateOf(false) }

    // Keyed on Unit, so the screen view is tracked once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.trackScreen("break_in_alert_page")
    }

    // Reruns whenever the enabled flag or the camera permission status changes. With alerts on but
    // no permission, it shows the rationale dialog when the platform asks for one, and otherwise
    // calls launchPermissionRequest() directly.
    LaunchedEffect(uiState.isEnabled, cameraPermissionState.status) {
        if (uiState.isEnabled) {
            if (!cameraPermissionState.status.isGranted) {
                if (cameraPermissionState.status.shouldShowRationale) {
                    showPermissionRationale = true
                } else {
                    cameraPermissionState.launchPermissionRequest()
                }
            }
        }
    }

    // Keyed on the error value, so each new non-null message shows one short snackbar.
    // showSnackbar suspends until the snackbar goes away, so hideDialog runs only after that. If
    // the error changes in the meantime, the effect is cancelled and restarted with the new
    // message.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { errorMsg ->
            snackbarHostState.showSnackbar(
                message = errorMsg,
                duration = SnackbarDuration.Short
            )
            viewModel.hideDialog()
        }
    }

    AppThemeContent {
        // Back presses go to the same callback as the top bar's navigation icon, so both leave the
        // screen the same way.
        BackHandler { onNavigateBack() }
        Scaffold(
            containerColor = MaterialTheme.colorScheme.background,
            topBar = {
                TopAppBar(
                    title = AlertIcons.a(),
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack, content = AlertIcons.k())
                    },
                    actions = {
                        if (uiState.isEnabled && uiState.breakInAttempts.isNotEmpty()) {
                            // The clear action appears only when alerts are on and at least one
                            // attempt exists. It opens the confirmation dialog through the view
                            // model rather than clearing the attempts directly.
                            TextButton(onClick = viewModel::showDialog, content = AlertIcons.l())
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors( // Italian: "Costruisce i colori della TopAppBar" / English: "Builds the colors for the TopAppBar"
                        containerColor = MaterialTheme.colorScheme.background, // Italian: "Colore contenitore" / English: "Container color"
                        navigationIconContentColor = MaterialTheme.colorScheme.onBackground, // Italian: "Colore icona navigazione" / English: "Navigation icon color"
                        titleContentColor = MaterialTheme.colorScheme.onBackground         // Italian: "Colore titolo" / English: "Title color"
                    )
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { paddingValues ->
            BreakInAlertList(
                modifier = Modifier.padding(paddingValues),
                uiState = uiState,
                onEnableSwitchChanged = { enabled ->
                    if (enabled && !com.callalin.util.PremiumHelper.isPremiumValid(context)) {
                        // Premium is checked only when switching on. With enabled false this block
                        // is skipped, so alerts can always be turned off. The premium page needs
                        // an Activity, so a context that is not one just skips the navigation.
                        val activity = context as? android.app.Activity
                        if (activity != null) {
                            com.callalin.util.PremiumHelper.goPremiumPage(activity)
                        }
                        // Returns from this lambda only, leaving the setting untouched whether or
                        // not the premium page opened.
                        return@BreakInAlertList
                    }
                    if (enabled && !cameraPermissionState.status.isGranted) {
                        // The request enables nothing here; the permission callback above does
                        // that once the permission is granted. For example: switch on, premium
                        // valid, no camera permission, the user grants it, and the callback sees
                        // granted with isEnabled false, so it calls setAlertEnabled(true).
                        cameraPermissionState.launchPermissionRequest()
                    } else {
                        // Reached when switching off, or when switching on with the permission
                        // already granted.
                        viewModel.setAlertEnabled(enabled)
                    }
                },
                onClearConfirmed = viewModel::clearAttempts,
                onDismissClearDialog = viewModel::hideDialog,
                onImageClick = { attemptId: Long ->
                    val attempt = uiState.breakInAttempts.find { it.id == attemptId }
                    attempt?.imagePath?.let { path: String ->
                        val route = Screen.BreakInAttemptViewer.routeFor(path)
                        // The id is looked up again in the current list. An attempt removed since
                        // its row was drawn, or one without an image path, only logs the warning
                        // below.
                        try {
                            navController.navigate(route)
                        } catch (e: Exception) {
                            // A failure from navigate is logged and swallowed, so the screen stays
                            // where it is.
                            Log.e("BreakInAlertScreen", "Navigation failed: " + e.localizedMessage)
                        }
                    } ?: Log.w("BreakInAlertScreen", "Clicked attempt or its imagePath is null.")
                }
            )

            // Dialog for Camera Permission Rationale
            // Italian: "Dialogo per la motivazione del permesso della fotocamera"
            if (showPermissionRationale) {
                // This visibility is local UI state, unlike the clear dialog, which follows
                // uiState. Confirm calls launchPermissionRequest() and closes, and dismiss only closes. The effect above
                // can set the flag to true again after the permission status changes.
                AlertDialog(
                    onDismissRequest = { showPermissionRationale = false },
                    confirmButton = {
                        TextButton(onClick = {
                            cameraPermissionState.launchPermissionRequest()
                            showPermissionRationale = false
                        }, content = AlertIcons.m())
                    },
                    dismissButton = { TextButton(onClick = { showPermissionRationale = false }, content = AlertIcons.n()) },
                    title = AlertIcons.o(),
                    text = AlertIcons.p()
                )
            }

            // Dialog for Clear Confirmation
            if (uiState.showClearConfirmationDialog) {
                // Both dismissing and cancelling go through hideDialog. Only
                // the confirm button clears the attempts.
                AlertDialog(
                    onDismissRequest = viewModel::hideDialog,
                    title = AlertIcons.b(),
                    text = AlertIcons.c(),
                    confirmButton = {
                        TextButton(
                            onClick = viewModel::clearAttempts,
                            content = AlertIcons.q()
                        )
                    },
                    dismissButton = { TextButton(onClick = viewModel::hideDialog, content = AlertIcons.r()) }
                )
            }
        }
    }
}

/**
 * Builds the lazy list: fixed items around the switch card, then the attempts section, which
 * appears only while alerts are on.
 */
@Composable
private fun BreakInAlertList(
    modifier: Modifier = Modifier,
    uiState: BreakInAlertSettingsUiState,
    onEnableSwitchChanged: (Boolean) -> Unit,
    onClearConfirmed: () -> Unit,
    onDismissClearDialog: () -> Unit,
    onImageClick: (Long) -> Unit
) {
    LazyColumn(modifier = modifier.fillMaxSize().padding(horizontal = 16.dp) ) {
        item(content = AlertIcons.d())
        item(content = AlertIcons.e())
        // The switch shows uiState.isEnabled, not the gesture itself. It stays off until the view
        // model reports the new value, for example while the premium or permission step is still
        // pending.
        item {
            SettingsCard {
                SwitchListItem(
                        title = stringResource(StringRes.enable_break_in_alert),
                        subtitle = stringResource(StringRes.enable_break_in_alert_desc),
                        checked = uiState.isEnabled,
                        onCheckedChange = onEnableSwitchChanged
                    )
                }
                // Sits inside the same item as the card, so the gap scrolls with it.
                Spacer(modifier = Modifier.height(24.dp))
            }

            if (uiState.isEnabled) {
                item(content = AlertIcons.f())
                // The attempts section has three cases. Loading with no attempts yet shows one
                // item, an empty list when not loading shows another, and a non-empty list shows
                // its rows even if a load is still running.
                if (uiState.isLoading && uiState.breakInAttempts.isEmpty()) {
                    item(content = AlertIcons.g())
                } else if (uiState.breakInAttempts.isEmpty()) {
                    item(content = AlertIcons.h())
                } else {
                    // Keys are attempt ids, so they must be unique within the list. They let each
                    // row keep its remembered state, such as the formatted date, when items move.
                    items(
                        items = uiState.breakInAttempts,
                        key = { it.id },
                        contentType = { null }
                    ) { attempt ->
                        AttemptRow(
                            attempt = attempt,
                                onClick = {
                                if (attempt.imagePath != null) { // Quick clickable check
                                    // Only the id is passed up; the caller finds the attempt and
                                    // its path itself.
                                    onImageClick(attempt.id)
                                }
                            }
                        )
                        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f))
                        }
                    // Added after the rows only when the list is not empty.
                    item(content = AlertIcons.i())
                }
            }

            // Added in every state, whether alerts are on or off.
            item(content = AlertIcons.j())
        }
    }

/**
 * Draws one attempt as a row: a 48 dp thumbnail or a camera icon, the formatted time, a success or
 * failure marker, and a decoy marker when decoyModeUsed is set. The row is clickable only when
 * imagePath is non-null.
 */
@Composable
private fun AttemptRow(
    attempt: BreakInAttempt,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Created once per row and reused. SimpleDateFormat uses the default locale and time zone, so
    // the same timestamp can show different text on different devices. The pattern gives
    // zero-padded 24-hour time, so five seconds past 3 pm prints as 15:00:05.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) }
    // Italian: "Formatta la data dell'elemento. Usa una chiave per ricalcolare la stringa solo se il timestamp cambia."
    val formattedDate = remember(attempt.timestamp) { dateFormat.format(Date(attempt.timestamp)) }

    // With imagePath null the click modifier is disabled, so taps do nothing and show no ripple.
    // The list repeats the same null check before calling onImageClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = attempt.imagePath != null) {
                onClick()
            }
            .padding(horizontal = 16.dp, vertical = 12.dp), // Padding for content
        verticalAlignment = Alignment.CenterVertically // Italian: "Allinea Box (miniatura/icona) e la colonna di testo verticalmente"
    ) {
        // Thumbnail Box / Icon
        Box(
            modifier = Modifier.size(48.dp), // Italian: "Dimensione della miniatura/icona"
            contentAlignment = Alignment.Center // Italian: "Allinea il contenuto (Image o Icon) al centro del Box"
        ) {
            if (attempt.imagePath != null) {
                // The image path is loaded asynchronously. The same drawable is shown while
                // loading and on failure, so a missing file still leaves a filled thumbnail.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(context)
                            .data(attempt.imagePath)
                            .crossfade(true)
                            .placeholder(DrawableRes.ic_placeholder_image)
                            .error(DrawableRes.ic_placeholder_image)
                            .build()
                    ),
                    contentDescription = stringResource(StringRes.break_in_attempt_photo_desc),
                    modifier = Modifier
                        .fillMaxSize()
                )
            } else {
                // Shown in place of a thumbnail when no photo path was stored.
                Icon(
                    Icons.Default.PhotoCamera,
                    contentDescription = stringResource(StringRes.no_photo_available_desc),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        Spacer(Modifier.width(16.dp))

        // Column for Date and Success/Fail Indicator
        Column(modifier = Modifier.weight(1f)) {
            Text(formattedDate, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) { // Italian: "Allinea l'icona e il testo del risultato"
                // The icon, its description and the text all depend on attempt.success, so the two
                // outcomes stay consistent across all three.
                Icon(
                    imageVector = if (attempt.success) Icons.Default.CheckCircle else Icons.Default.Error,
                    contentDescription = stringResource(if (attempt.success) StringRes.unlock_successful else StringRes.unlock_failed),
                    tint = if (attempt.success) Color(0xFF4CAF50) else MaterialTheme.colorScheme.error,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = stringResource(if (attempt.success) StringRes.unlock_successful else StringRes.unlock_failed),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Italian: "Visualizza l'indicatore di Decoy Mode SOLO se attivo"
                if (attempt.decoyModeUsed) {
                    // These extra items are added only for decoy attempts, after the result text
                    // in the same row.
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = stringResource(StringRes.decoy_mode_used_desc),
                        tint = Color.Magenta,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = stringResource(StringRes.decoy_mode),
                        color = Color.Magenta,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
