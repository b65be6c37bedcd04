/*
 * Builds the settings screen's rows from SettingItemConfig values and connects each one to
 * SettingsViewModel. GeneralSettingsItems and AboutSettingsItems turn a fixed list of configs into
 * rows inside a titled SettingsSection. GeneralSettingsItems reads switch states and interval
 * seconds from SettingsUiState. AccountStatusItem and DeleteAccountItem each draw a single card.
 * Taps on default rows and toggles of switch rows go straight to the view model. Slider rows
 * instead hand their title, value, range and format to setters held by the caller, then ask the
 * caller to show its slider dialog. ShowLanguageDialog keeps its own selection and reports it only
 * when OK is pressed.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.TipsAndUpdates
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.helper.LanguageManager
import app.resources.StringRes
import app.ui.theme.Dimens
import coil.compose.AsyncImage
import com.callalin.presentation.viewmodels.SettingsViewModel
import model.SliderSetting
import ui.state.SettingItem as SettingEntry
import ui.state.SettingsUiState

/**
 * How a settings row is operated: a switch, a value chosen in the slider dialog, or a plain tap.
 */
enum class SettingControlType {
    SWITCH,
    /**
     * In GeneralSettingsItems, SLIDER is the only type whose tap fills and opens the slider dialog
     * instead of calling onItemClick.
     */
    SLIDER,
    DEFAULT,
}

/**
 * What one settings row shows and which settings entry it stands for.
 */
data class SettingItemConfig(
    val item: SettingEntry,
    val type: SettingControlType,
    val icon: ImageVector,
    val titleResId: Int,
    val subtitle: String? = null,
)

/**
 * Language picker: every supported language by its own name; OK hands the chosen code on.
 */
@Composable
fun ShowLanguageDialog(
    currentLanguage: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    val context = LocalContext.current
    /**
     * The key makes the selection start over from currentLanguage whenever the caller passes a new
     * one. Otherwise the pick survives recomposition. Cancel or an outside tap calls onDismiss and
     * drops the pick unreported.
     */
    var selected by remember(currentLanguage) { mutableStateOf(currentLanguage) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(StringRes.language)) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // Each code gets one row, in the order the list returns them. A tap on the row or
                // on its radio mark sets the same selected value.
                LanguageManager.getSupportedLanguages().forEach { code ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { selected = code }.padding(vertical = Dimens.inset8),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Only the code equal to selected is marked, so exactly one row is checked
                        // when currentLanguage is in the list, and none when it is not.
                        RadioButton(selected = selected == code, onClick = { selected = code })
                        Spacer(Modifier.width(Dimens.spacing8))
                        // The label is the name LanguageManager gives for the code, not the code
                        // itself.
                        Text(LanguageManager.getDisplayName(context, code), style = MaterialTheme.typography.bodyLarge)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(selected) }) { Text(stringResource(StringRes.ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(StringRes.cancel)) }
        },
    )
}

/**
 * The account card: avatar, name and id of the signed-in user with a log-out row, or the sign-in
 * prompt when nobody is signed in.
 */
@Composable
fun AccountStatusItem(model: SettingsViewModel, state: SettingsUiState) {
    // The row reacts to taps only while nobody is signed in, where it starts login or
    // registration. For a signed-in user it only shows their details.
    SettingsCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = !state.isLoggedIn) { model.onLoginRegisterClick() }
                .padding(horizontal = Dimens.inset24, vertical = Dimens.inset16),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val avatarModifier = Modifier.size(Dimens.inset48).clip(CircleShape)
            // Null or empty profileUrl uses the local avatar resource. Otherwise the same resource
            // is the placeholder while loading and the fallback if the load fails, so the circle
            // is never blank.
            if (state.profileUrl.isNullOrEmpty()) {
                Image(painterResource(state.avatarResId), contentDescription = null, modifier = avatarModifier)
            } else {
                AsyncImage(
                    model = state.profileUrl,
                    contentDescription = null,
                    modifier = avatarModifier,
                    contentScale = ContentScale.Crop,
                    placeholder = painterResource(state.avatarResId),
                    error = painterResource(state.avatarResId),
                )
            }
            Spacer(Modifier.width(Dimens.spacing16))
            // weight(1f) gives the name column all width left after the 48 dp avatar and the
            // spacer.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = state.userName,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // Signed in, the subtitle is userId, and a null or empty id hides the line. Signed
                // out, it is always the login/register prompt.
                val subtitle = if (state.isLoggedIn) state.userId else stringResource(StringRes.settings_login_register)
                if (!subtitle.isNullOrEmpty()) {
                    Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        // The log-out row is added under the header only for a signed-in user. As a DEFAULT row,
        // its checked, sliderValue and onCheckedChange arguments are placeholders.
        if (state.isLoggedIn) {
            SettingItem(
                config = SettingItemConfig(SettingEntry.LOG_OUT, SettingControlType.DEFAULT, Icons.AutoMirrored.Filled.Logout, StringRes.settings_log_out),
                onClick = { model.onItemClick(SettingEntry.LOG_OUT) },
                checked = false,
                sliderValue = 0f,
                onCheckedChange = {},
            )
        }
    }
}

/**
 * Language, theme, the display and privacy switches and the two interval sliders. Tapping a
 * slider row fills the slider dialog's fields and opens it.
 */
@Composable
fun GeneralSettingsItems(
    model: SettingsViewModel,
    context: Context,
    state: SettingsUiState,
    setEditingSliderItem: (SliderSetting?) -> Unit,
    setSliderDialogTitleResId: (Int) -> Unit,
    setSliderDialogCurrentValue: (Float) -> Unit,
    setSliderDialogValueRange: (ClosedFloatingPointRange<Float>) -> Unit,
    setSliderDialogValueFormat: (String) -> Unit,
    showSliderDialog: (Boolean) -> Unit,
) {
    // Read once and used twice: to format the two interval subtitles, and to hand to the slider
    // dialog as its value format.
    val secondsFormat = stringResource(StringRes.settings_seconds_format)
    // List order is display order. The language subtitle is recomputed from the language stored in
    // context on each composition. The interval subtitles put the current seconds into
    // secondsFormat.
    val rows = listOf(
        SettingItemConfig(SettingEntry.LANGUAGE, SettingControlType.DEFAULT, Icons.Filled.Language, StringRes.language,
            LanguageManager.getDisplayName(context, LanguageManager.getLanguage(context))),
        SettingItemConfig(SettingEntry.THEME, SettingControlType.DEFAULT, Icons.Filled.DarkMode, StringRes.theme),
        SettingItemConfig(SettingEntry.SHOW_FILE_PATHS, SettingControlType.SWITCH, Icons.Filled.Folder, StringRes.settings_show_file_paths),
        SettingItemConfig(SettingEntry.USE_RANDOM_KEYBOARD, SettingControlType.SWITCH, Icons.Filled.Keyboard, StringRes.random_password_keyboard),
        SettingItemConfig(SettingEntry.ALWAYS_DELETE, SettingControlType.SWITCH, Icons.Filled.DeleteForever, StringRes.always_delete),
        SettingItemConfig(SettingEntry.HIDE_IN_RECENT_APPS, SettingControlType.SWITCH, Icons.Filled.VisibilityOff, StringRes.settings_hide_in_recents),
        SettingItemConfig(SettingEntry.LOCK_APP_INTERVAL, SettingControlType.SLIDER, Icons.Filled.Lock, StringRes.lock_app_gap,
            String.format(secondsFormat, state.lockAppIntervalSeconds)),
        SettingItemConfig(SettingEntry.SLIDESHOW_INTERVAL, SettingControlType.SLIDER, Icons.Filled.Slideshow, StringRes.slide_playing_gap,
            String.format(secondsFormat, state.slideShowIntervalSeconds)),
    )
    SettingsSection(StringRes.settings_section_general) {
        rows.forEach { config ->
            val checked = when (config.item) {
                SettingEntry.SHOW_FILE_PATHS -> state.showFilePaths
                SettingEntry.USE_RANDOM_KEYBOARD -> state.useRandomKeyboard
                SettingEntry.ALWAYS_DELETE -> state.deletePermanently
                SettingEntry.HIDE_IN_RECENT_APPS -> state.hideInRecentApps
                else -> false
            }
            // The seconds are stored as whole numbers and turned into Float for the row and the
            // dialog, e.g. 60 becomes 60f. Non-slider rows get 0f.
            val sliderValue = when (config.item) {
                SettingEntry.LOCK_APP_INTERVAL -> state.lockAppIntervalSeconds.toFloat()
                SettingEntry.SLIDESHOW_INTERVAL -> state.slideShowIntervalSeconds.toFloat()
                else -> 0f
            }
            SettingItem(
                config = config,
                onClick = {
                    if (config.type == SettingControlType.SLIDER) {
                        setEditingSliderItem(config.item)
                        setSliderDialogTitleResId(config.titleResId)
                        setSliderDialogCurrentValue(sliderValue)
                        // Lock interval allows 10 to 300 seconds; every other slider row, here
                        // only the slideshow, allows 1 to 10. Tapping the lock row at 60 s opens
                        // the dialog at 60f in 10f..300f.
                        setSliderDialogValueRange(
                            if (config.item == SettingEntry.LOCK_APP_INTERVAL) 10f..300f else 1f..10f
                        )
                        setSliderDialogValueFormat(secondsFormat)
                        showSliderDialog(true)
                    } else {
                        // A tap on a DEFAULT or SWITCH row goes to onItemClick. A switch toggle
                        // instead goes through onCheckedChange to onSwitchChanged with the new
                        // value.
                        model.onItemClick(config.item)
                    }
                },
                checked = checked,
                sliderValue = sliderValue,
                onCheckedChange = { model.onSwitchChanged(context, config.item, it) },
            )
        }
    }
}

/**
 * Help pages, share, rating, privacy policy, SDK list and the version.
 */
@Composable
fun AboutSettingsItems(context: Context, model: SettingsViewModel, state: SettingsUiState) {
    // Every row here is DEFAULT, so each tap goes to onItemClick with that row's entry. The
    // version row's subtitle is the now_version string filled with versionName.
    val rows = listOf(
        SettingItemConfig(SettingEntry.NOT_LOST_HINT, SettingControlType.DEFAULT, Icons.Filled.TipsAndUpdates, StringRes.lost_note_title),
        SettingItemConfig(SettingEntry.HELP_FEEDBACK, SettingControlType.DEFAULT, Icons.AutoMirrored.Filled.Help, StringRes.settings_help_feedback),
        SettingItemConfig(SettingEntry.SHARE, SettingControlType.DEFAULT, Icons.Filled.Share, StringRes.settings_share_app),
        SettingItemConfig(SettingEntry.RATE_US, SettingControlType.DEFAULT, Icons.Filled.Star, StringRes.settings_rate_us),
        SettingItemConfig(SettingEntry.PRIVACY_POLICY, SettingControlType.DEFAULT, Icons.Filled.Policy, StringRes.settings_privacy_policy),
        SettingItemConfig(SettingEntry.SDK_LIST, SettingControlType.DEFAULT, Icons.Filled.ListAlt, StringRes.settings_sdk_list),
        SettingItemConfig(SettingEntry.ABOUT_VERSION, SettingControlType.DEFAULT, Icons.Filled.Info, StringRes.settings_about_version,
            context.getString(StringRes.now_version, state.versionName)),
    )
    SettingsSection(StringRes.settings_section_about) {
        rows.forEach { config ->
            SettingItem(
                config = config,
                onClick = { model.onItemClick(config.item) },
                checked = false,
                sliderValue = 0f,
                onCheckedChange = {},
            )
        }
    }
}

/**
 * The delete-account row, shown only to a signed-in user.
 */
@Composable
fun DeleteAccountItem(model: SettingsViewModel) {
    // Nothing here checks sign-in state; whether the row appears depends on whether the caller
    // composes this function.
    SettingsCard {
        SettingItem(
            config = SettingItemConfig(SettingEntry.DELETE_ACCOUNT, SettingControlType.DEFAULT, Icons.Filled.DeleteForever, StringRes.settings_delete_account),
            onClick = { model.onItemClick(SettingEntry.DELETE_ACCOUNT) },
            checked = false,
            sliderValue = 0f,
            onCheckedChange = {},
        )
    }
}

/**
 * A section: a small primary-coloured heading over one card that holds every row the content
 * lambda emits.
 */
@Composable
private fun SettingsSection(titleResId: Int, content: @Composable () -> Unit) {
    // The 8 dp spacing separates the heading from its card.
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacing8)) {
        Text(
            text = stringResource(titleResId),
            modifier = Modifier.padding(start = Dimens.inset8),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
        )
        SettingsCard { content() }
    }
}

/**
 * The rounded, full-width surface card shared by the sections, the account card and the
 * delete-account card. Its 48 dp minimum height keeps a card with one short row from collapsing.
 */
@Composable
private fun SettingsCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().heightIn(min = Dimens.inset48),
        shape = RoundedCornerShape(Dimens.radius16),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        // Card's content area is a column, so the rows emitted here stack top to bottom in call
        // order.
        content()
    }
}
