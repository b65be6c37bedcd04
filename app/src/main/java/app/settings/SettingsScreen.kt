/*
 * Renders the settings screen with Jetpack Compose. It collects SettingsViewModel state, keeps
 * each dialog's visibility and the slider dialog's title, value, range and format in remembered
 * state inside SettingsScreen, and lays the sections out in a LazyColumn. List rows receive setter
 * lambdas, so tapping a slider setting fills those fields and raises the dialog flag. One-off
 * events from the view model go to SettingsIntentHandler together with setters for the language
 * and theme flags. Each dialog callback goes through a small private helper that calls the view
 * model and then lowers the flag, and the top-level get, set and update functions only read or
 * write a Compose state holder.
 */
package app.settings

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.callalin.presentation.viewmodels.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import ui.state.SettingsUiState
import model.SliderSetting
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes
import app.ui.theme.Dimens
import app.helper.AppUtils
import app.helper.LanguageManager
import app.helper.ThemeHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Like the other accessors below, this reads or writes one state holder and nothing else; a write
 * schedules recomposition of any composable that read the value.
 */
private fun getValueFormat(state: MutableState<String>): String = state.value

private fun setValueFormat(
    state: MutableState<String>,
    value: String,
) {
    state.value = value
}

private fun isLanguageDialogShown(state: MutableState<Boolean>): Boolean = state.value

private fun setLanguageDialogShown(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun isThemeDialogShown(state: MutableState<Boolean>): Boolean = state.value

private fun setThemeDialogShown(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun getSliderTitleResId(state: MutableState<Int>): Int = state.value

private fun setSliderTitleResId(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun isSliderDialogShown(state: MutableState<Boolean>): Boolean = state.value

private fun setSliderDialogShown(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readFloatState(state: MutableFloatState): Float = state.floatValue

private fun writeFloatState(
    state: MutableFloatState,
    value: Float,
) {
    state.floatValue = value
}

private fun getValueRange(state: MutableState<ClosedFloatingPointRange<Float>>): ClosedFloatingPointRange<Float> =
    state.value

private fun setValueRange(
    state: MutableState<ClosedFloatingPointRange<Float>>,
    value: ClosedFloatingPointRange<Float>,
) {
    state.value = value
}

private fun getUiStateValue(state: State<SettingsUiState>): SettingsUiState = state.value

private fun getEditingSliderItem(state: MutableState<SliderSetting?>): SliderSetting? = state.value

private fun setEditingSliderItem(
    state: MutableState<SliderSetting?>,
    value: SliderSetting?,
) {
    state.value = value
}

private fun getSliderDialogValue(state: MutableFloatState): Float = state.floatValue

private fun setSliderDialogValue(
    state: MutableFloatState,
    value: Float,
) {
    state.floatValue = value
}

/**
 * The public update functions forward to the private setters with no checks, so any value,
 * including an empty string or an out-of-range float, is stored as given.
 */
fun updateLanguageDialogShown(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    setLanguageDialogShown(state, value)
}

fun updateThemeDialogShown(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    setThemeDialogShown(state, value)
}

fun updateValueFormat(
    state: MutableState<String>,
    value: String,
) {
    setValueFormat(state, value)
}

fun updateEditingSliderItem(
    state: MutableState<SliderSetting?>,
    value: SliderSetting?,
) {
    setEditingSliderItem(state, value)
}

fun updateSliderPosition(
    state: MutableFloatState,
    value: Float,
) {
    setSliderDialogValue(state, value)
}

fun updateSliderDialogShown(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    setSliderDialogShown(state, value)
}

fun updateValueRange(
    state: MutableState<ClosedFloatingPointRange<Float>>,
    value: ClosedFloatingPointRange<Float>,
) {
    setValueRange(state, value)
}

fun updateSliderTitleResId(
    state: MutableState<Int>,
    value: Int,
) {
    setSliderTitleResId(state, value)
}

/**
 * Reading through this during composition subscribes the caller to changes of the view model's
 * state.
 */
fun getUiState(state: State<SettingsUiState>): SettingsUiState = getUiStateValue(state)

/**
 * sliderDialogWithFlags uses this for both the label and the Slider's value, so the two always
 * show the same position.
 */
fun getSliderPosition(state: MutableFloatState): Float = readFloatState(state)

fun setSliderPosition(
    state: MutableFloatState,
    value: Float,
) {
    writeFloatState(state, value)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    model: SettingsViewModel = koinViewModel(),
    navController: NavController,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and
    // uiState keeps the last value it saw.
    val uiState by model.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These flags and slider fields survive recomposition but not leaving the composition. The
    // slider fields start at 0..1, "%d" and the settings title, and a list row sets them before
    // raising the flag.
    var showLanguageDialog by remember { mutableStateOf(false) }
    var showThemeDialog by remember { mutableStateOf(false) }
    var showSliderDialog by remember { mutableStateOf(false) }
    var editingSliderItem by remember { mutableStateOf<SliderSetting?>(null) }
    var sliderDialogCurrentValue by remember { mutableFloatStateOf(0f) }
    var sliderDialogValueRange by remember { mutableStateOf(0f..1f) }
    var sliderDialogTitleResId by remember { mutableStateOf(StringRes.settings) }
    var sliderDialogValueFormat by remember { mutableStateOf("%d") }

    // popOnResultOk checks the launcher's result, so an activity started through it that returns
    // RESULT_OK also closes this screen.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { result -> popOnResultOk(navController, result) },
        )

    // Wraps AppUtils.openWebPage with this screen's context so the event handler can open a page
    // from just a URL.
    val openUrl: (String) -> Unit = { url -> AppUtils.openWebPage(context, url) }

    // Keyed on Unit, so the profile refresh and the analytics event run once each time the screen
    // enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        model.refreshProfile(context)
        AnalyticsTracker.logEvent("setting_page")
    }

    // Keyed on the model, so collection restarts only if a different view model instance is
    // supplied. collectLatest cancels the block for an earlier event if it is still running when a
    // newer one arrives. uiState is a delegated property, so each handled event reads its value at
    // that moment.
    LaunchedEffect(model) {
        model.events.collectLatest { event ->
            SettingsIntentHandler.handleEvent(
                event = event,
                openUrl = openUrl,
                context = context,
                showLanguageDialog = { showLanguageDialog = it },
                showThemeDialog = { showThemeDialog = it },
                uiState = uiState,
                launcher = launcher,
                navController = navController,
            )
        }
    }

    // The current language is read from LanguageManager on each composition. Confirming stores the
    // chosen code through the view model and closes the dialog, while dismissing only closes it.
    if (showLanguageDialog) {
        ShowLanguageDialog(
            currentLanguage = LanguageManager.getLanguage(context),
            onDismiss = { dismissLanguageDialog(showLanguageDialog = { showLanguageDialog = it }) },
            onConfirm = { langCode ->
                confirmLanguage(
                    model = model,
                    showLanguageDialog = { showLanguageDialog = it },
                    langCode = langCode,
                )
            },
        )
    }

    // The saved mode from ThemeHelper is marked as selected. A choice is applied in a coroutine,
    // and the dialog closes after onActionSelected returns.
    if (showThemeDialog) {
        ThemeDialog(
            currentTheme = ThemeHelper.getSavedThemeMode(),
            onDismiss = { dismissThemeDialog(showThemeDialog = { showThemeDialog = it }) },
            onThemeSelected = { selectedIndex ->
                selectTheme(
                    scope = scope,
                    model = model,
                    showThemeDialog = { showThemeDialog = it },
                    themeIndex = selectedIndex,
                )
            },
        )
    }
    // The dialog appears only when a row has both set editingSliderItem and raised the flag.
    // Hiding it removes it from composition, so its remembered slider position is discarded on
    // close and rebuilt from sliderDialogCurrentValue the next time it opens.
    if (showSliderDialog && editingSliderItem != null) {
        sliderDialogWithFlags(
            titleResId = sliderDialogTitleResId,
            initialValue = sliderDialogCurrentValue,
            valueRange = sliderDialogValueRange,
            valueFormat = sliderDialogValueFormat,
            onDismiss = { dismissSliderDialog(showSliderDialog = { showSliderDialog = it }) },
            onConfirm = { newValue: Float ->
                confirmSliderValue(
                    editingSliderItem = editingSliderItem,
                    model = model,
                    showSliderDialog = { showSliderDialog = it },
                    newValue = newValue,
                )
            },
        )
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The back arrow pops the navigation stack directly, without going through the view model.
        TopAppBar(
            title = {
                Text(stringResource(StringRes.settings))
            },
            navigationIcon = {
                IconButton(onClick = { navController.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                }
            },
            colors =
                TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    scrolledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    titleContentColor = MaterialTheme.colorScheme.onBackground,
                    actionIconContentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
        )

        // The horizontal padding sits on the list itself, so every section item gets
        // Dimens.inset24 on each side in addition to any padding of its own.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = Dimens.inset24),
            contentPadding = PaddingValues(top = Dimens.listTopPadding, bottom = Dimens.inset24),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacing16),
        ) {
            // this is the column's LazyListScope, passed both as receiver and as the scope
            // argument, so the two refer to the same scope.
            buildSettingsList(
                uiState = uiState,
                model = model,
                context = context,
                setEditingSliderItem = { editingSliderItem = it },
                setSliderDialogTitleResId = { sliderDialogTitleResId = it },
                setSliderDialogCurrentValue = { sliderDialogCurrentValue = it },
                setSliderDialogValueRange = { sliderDialogValueRange = it },
                setSliderDialogValueFormat = { sliderDialogValueFormat = it },
                showSliderDialog = { showSliderDialog = it },
                scope = this,
            )
        }
    }
}

/**
 * Adds the sections in a fixed order: account status, general, about and, for a logged-in user
 * only, account deletion. Each section is one lazy item, so all of a section's rows are composed
 * together.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.buildSettingsList(
    uiState: SettingsUiState,
    model: SettingsViewModel,
    context: Context,
    setEditingSliderItem: (SliderSetting?) -> Unit,
    setSliderDialogTitleResId: (Int) -> Unit,
    setSliderDialogCurrentValue: (Float) -> Unit,
    setSliderDialogValueRange: (ClosedFloatingPointRange<Float>) -> Unit,
    setSliderDialogValueFormat: (String) -> Unit,
    showSliderDialog: (Boolean) -> Unit,
    scope: LazyListScope,
) {
    scope.item {
        AccountStatusItem(model = model, state = uiState)
    }

    // ====== General Section ======
    scope.item {
        // The slider setters pass through unchanged, which lets a general-section row prepare and
        // open the screen-level slider dialog.
        GeneralSettingsItems(
            model = model,
            context = context,
            state = uiState,
            setEditingSliderItem = setEditingSliderItem,
            setSliderDialogTitleResId = setSliderDialogTitleResId,
            setSliderDialogCurrentValue = setSliderDialogCurrentValue,
            setSliderDialogValueRange = setSliderDialogValueRange,
            setSliderDialogValueFormat = setSliderDialogValueFormat,
            showSliderDialog = showSliderDialog,
        )
    }

    // ====== About Section ======
    scope.item {
        AboutSettingsItems(context = context, model = model, state = uiState)
    }

    // The list content is rebuilt when uiState changes, so logging out removes the delete item.
    if (uiState.isLoggedIn) {
        scope.item {
            DeleteAccountItem(model = model)
        }
    }
}

/**
 * Any other result code, including RESULT_CANCELED, leaves the back stack untouched.
 */
private fun popOnResultOk(
    navController: NavController,
    result: ActivityResult,
) {
    if (result.resultCode == Activity.RESULT_OK) {
        navController.popBackStack()
    }
}

/**
 * The language is handed to the view model before the flag is lowered, and both happen
 * synchronously in the click callback.
 */
private fun confirmLanguage(
    model: SettingsViewModel,
    showLanguageDialog: (Boolean) -> Unit,
    langCode: String,
) {
    model.setLanguage(langCode)
    showLanguageDialog(false)
}

private fun dismissLanguageDialog(showLanguageDialog: (Boolean) -> Unit) {
    showLanguageDialog(false)
}

/**
 * A null item skips the view model call, but the dialog is still closed. newValue is the raw
 * slider float, not the rounded number the dialog displays.
 */
private fun confirmSliderValue(
    editingSliderItem: SliderSetting?,
    model: SettingsViewModel,
    showSliderDialog: (Boolean) -> Unit,
    newValue: Float,
) {
    editingSliderItem?.let { item ->
        model.onSliderChanged(item, newValue)
    }
    showSliderDialog(false)
}

/**
 * Runs in the screen's rememberCoroutineScope. If the screen leaves composition before
 * onActionSelected finishes, the coroutine is cancelled and the flag is never lowered. themeIndex
 * receives the option value that ThemeDialog passes: -1, 1 or 2.
 */
private fun selectTheme(
    scope: CoroutineScope,
    model: SettingsViewModel,
    showThemeDialog: (Boolean) -> Unit,
    themeIndex: Int,
) {
    scope.launch {
        model.onActionSelected(themeIndex)
        showThemeDialog(false)
    }
}

private fun dismissThemeDialog(showThemeDialog: (Boolean) -> Unit) {
    showThemeDialog(false)
}

/**
 * Dismissing only lowers the flag. editingSliderItem and the other slider fields keep their values
 * until a row sets them again.
 */
private fun dismissSliderDialog(showSliderDialog: (Boolean) -> Unit) {
    showSliderDialog(false)
}

/**
 * Shows a dialog whose slider starts at initialValue and reports its position only on confirm.
 * Moving the slider changes only local state, so cancelling leaves the setting as it was.
 */
@Composable
fun sliderDialogWithFlags(
    titleResId: Int,
    initialValue: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    valueFormat: String,
    steps: Int = 0,
    onDismiss: () -> Unit,
    onConfirm: (Float) -> Unit,
) {
    // Keyed on initialValue, so if the caller passes a new starting value while the dialog is
    // open, the local position resets to it; otherwise drags persist across recompositions.
    val sliderPosition =
        remember(initialValue) {
            mutableFloatStateOf(
                initialValue,
            )
        }

    // The label formats the position rounded to an Int, so valueFormat must take an integer
    // argument such as "%d". A floating format like "%.1f" would throw
    // IllegalFormatConversionException. With "%d", a position of 3.6 shows as 4.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(titleResId)) },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 使用 getSliderPosition() 来格式化文本
                Text(
                    text = String.format(valueFormat, getSliderPosition(sliderPosition).roundToInt()),
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                Spacer(modifier = Modifier.height(Dimens.spacing8))
                // With steps left at 0, the count is derived from the range width. For 0f..10f it
                // is 10 - 1 = 9 steps, which gives 11 stops one unit apart. Any range less than 2
                // wide, such as the default 0f..1f, gives 0 and a continuous slider, because
                // coerceAtLeast keeps the count from going negative.
                Slider(
                    value = getSliderPosition(sliderPosition),
                    onValueChange = { setSliderPosition(sliderPosition, it) },
                    valueRange = valueRange,
                    steps =
                        if (steps > 0) {
                            // An explicit positive steps count wins over the derived one.
                            steps
                        } else {
                            ((valueRange.endInclusive - valueRange.start).toInt() - 1).coerceAtLeast(0)
                        },
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(getSliderPosition(sliderPosition)) }) { Text(stringResource(StringRes.ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(StringRes.cancel)) }
        },
    )
}

/**
 * Lists three theme options as label and value pairs, and the radio button shown as selected is
 * the one whose value equals currentTheme. A tap on either the row or its button calls
 * onThemeSelected with that value. The dialog does not close itself on selection: the caller
 * closes it, and its only button just dismisses.
 */
@Composable
fun ThemeDialog(
    currentTheme: Int,
    onDismiss: () -> Unit,
    onThemeSelected: (Int) -> Unit,
) {
    // Each Triple holds a label and two equal numbers, and the loop below destructures only the
    // label and the second component.
    val themeOptions =
        listOf(
            Triple(stringResource(StringRes.theme_follow_system), -1, -1),
            Triple(stringResource(StringRes.theme_light), 1, 1),
            Triple(stringResource(StringRes.theme_dark), 2, 2),
        )

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(StringRes.theme)) },
        text = {
            Column {
                themeOptions.forEach { (label, value) ->

                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable { onThemeSelected(value) }
                                .padding(vertical = Dimens.inset8),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // If currentTheme matches none of -1, 1 and 2, no option appears selected.
                        RadioButton(
                            selected = (currentTheme == value),
                            onClick = { onThemeSelected(value) },
                        )
                        Spacer(Modifier.width(Dimens.spacing8))

                        Text(
                            text = label,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(StringRes.close)) }
        },
    )
}

/**
 * Draws one settings row: an icon, a title with an optional subtitle, then a trailing control
 * chosen by config.type.
 */
@Composable
fun SettingItem(
    config: SettingItemConfig,
    onClick: () -> Unit,
    checked: Boolean,
    sliderValue: Float,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A SWITCH row is not clickable as a whole, so only its Switch changes it, through
    // onCheckedChange. DEFAULT and SLIDER rows run onClick on a tap anywhere in the row.
    val isClickable =
        config.type == SettingControlType.DEFAULT || config.type == SettingControlType.SLIDER

    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .clickable(
                    enabled = isClickable,
                    onClick = onClick,
                )
                .padding(horizontal = Dimens.inset24, vertical = Dimens.inset16),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = config.icon,
            contentDescription = null,
            modifier = Modifier.size(Dimens.iconSize),
            tint = MaterialTheme.colorScheme.secondary,
        )
        Spacer(Modifier.width(Dimens.spacing8))

        // weight(1f) gives the text column the remaining width, which pushes the trailing control
        // to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(config.titleResId),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurface,
            )

            // A null or empty subtitle drops both the text and its spacer, so a one-line row stays
            // compact.
            if (!config.subtitle.isNullOrEmpty()) {
                Spacer(Modifier.height(Dimens.spacing4))

                Text(
                    text = config.subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Spacer(Modifier.width(Dimens.inset8))

        // SLIDER and DEFAULT share the chevron, so a SLIDER row shows no inline slider.
        when (config.type) {
            SettingControlType.SWITCH -> {
                Switch(
                    checked = checked,
                    onCheckedChange = onCheckedChange,
                    modifier = Modifier.size(40.dp),
                )
            }
            SettingControlType.SLIDER,
            SettingControlType.DEFAULT,
            -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                    contentDescription = null,
                    modifier = Modifier.size(Dimens.iconSize12),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                )
            }
        }
    }
}
