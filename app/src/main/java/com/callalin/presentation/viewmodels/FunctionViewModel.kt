/*
 * Holds the state and one-time navigation events for a screen that lists app functions above a
 * premium-status banner. The function list is built only when the UI calls refresh(context). The
 * banner is rebuilt on that call and again whenever PremiumHelper or UserHelper reports a change:
 * login and premium info are read on the IO dispatcher, then mapped to display fields through
 * buildPremiumBanner. Listeners are registered in init and removed in onCleared. Item clicks are
 * turned into NavigationEvent values and sent through a buffered channel, and trackNavigationEvent
 * records analytics for activity navigations.
 */
package com.callalin.presentation.viewmodels

import android.app.Application
import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.AddAlert
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.material.icons.filled.ScreenRotationAlt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.helper.AppUtils
import app.resources.DrawableRes
import app.resources.StringRes
import analytics.AnalyticsTracker
import com.callalin.activities.backup.BackupAndRestoreActivity
import com.callalin.activities.disguise.NewChangeIconActivity
import com.callalin.activities.found.FindBackImageActivity
import com.callalin.activities.lock.LockSettingActivity
import com.callalin.activities.migrate.DeviceMigrateActivity
import com.callalin.application.SneakerApplication
import com.callalin.entity.FunctionItemInfo
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.entity.response.UserInfo
import com.callalin.network.SneakerService
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.state.FunctionUiState

class FunctionViewModel: ViewModel() {
    /**
     * Every write goes through update with copy, so each coroutine changes only its own fields and
     * keeps the others.
     */
    private val _state = MutableStateFlow(FunctionUiState())
    val state: StateFlow<FunctionUiState> = _state.asStateFlow()

    /**
     * With BUFFERED capacity, events sent before the UI starts collecting wait in the buffer
     * instead of being lost. receiveAsFlow hands each event to a single collector once and does
     * not replay it.
     */
    private val eventChannel = Channel<NavigationEvent>(Channel.BUFFERED)
    val eventFlow = eventChannel.receiveAsFlow()
    /**
     * Listener callbacks carry no Context, so the application instance is the default context for
     * banner refreshes they trigger.
     */
    private val app: Application = SneakerApplication.instance
    /**
     * The listeners are kept as fields so that onCleared can remove the same instances that init
     * added.
     */
    private val premiumListener = PremiumHelper.PremiumInfoListener { info -> onPremiumChanged(info) }
    private val userListener = UserHelper.UserInfoListener { info -> onUserChanged(info) }

    init {
        registerListeners()
    }

    // Helper to determine which image (res) and text based on Premium State
    private fun buildPremiumBanner(
        context: Context,
        info: PremiumUserInfoResp?,
        isLoggedIn: Boolean
    ): PremiumDisplayState {
        // Login is checked first, so any premium info is ignored while logged out.
        if (!isLoggedIn) {
            return PremiumDisplayState(
                isPremiumActive = false,
                statusText = context.getString(StringRes.get_pro),
                expiryText = context.getString(StringRes.get_more_feaures),
                buttonTextResId = StringRes.view_now
            )
        }

        // A valid state is tested before the expired state, so a valid record never reaches the
        // expired branch.
        if (info != null && info.isStateValid()) {
            // Active Premium - use Advanced style background and trophy
            val expiryText = if (info.isForever()) {
                context.getString(StringRes.never)
            } else {
                context.getString(StringRes.expire_time, info.getEndTime())
            }

            val statusText = if (info.isForever()) {
                val levelText = context.getString(StringRes.pro)
                val duration = context.getString(StringRes.eternal)
                context.getString(StringRes.premium_status_format, levelText, duration)
            } else if (info.isFreeTrial()) {
                context.getString(StringRes.free_trial)
            } else {
                // Below 12 the count is shown in months, e.g. 6 gives "6" plus the month string.
                // From 12 upward it is divided by 12 with integer division, so 24 gives "2" plus
                // the year string and 18 gives "1" plus the year string.
                val premiumMonth = info.getPremiumMonth()
                val month = if (premiumMonth < 12) {
                    "$premiumMonth${context.getString(StringRes.month)}"
                } else {
                    "${premiumMonth / 12}${context.getString(StringRes.year)}"
                }
                // Only the exact string "SUPER" selects super_pro. Any other level is shown as
                // pro.
                val levelResId = if (info.getPremiumLevel() == "SUPER") StringRes.super_pro else StringRes.pro
                context.getString(
                    StringRes.premium_status_format,
                    context.getString(levelResId),
                    month
                )
            }

            // Only this branch passes the gold badge, trophy and icon drawables. The other
            // branches leave those fields to PremiumDisplayState's defaults.
            return PremiumDisplayState(
                isPremiumActive = true,
                statusText = statusText,
                expiryText = expiryText,
                buttonTextResId = if (info.isFreeTrial()) StringRes.get_now else StringRes.renew,
                badgeBackgroundResId = DrawableRes.ic_bg_premium_gold,
                trophyIconResId = DrawableRes.ic_trophy_gold,
                badgeIconResId = DrawableRes.ic_premium_advanced
            )
        }

        // Reached only when the info is present but not valid. Both trial and paid expiries show
        // the end time and a renew button.
        if (info != null && info.isExpired()) {
            return PremiumDisplayState(
                isPremiumActive = false,
                statusText = if (info.isFreeTrial()) {
                    context.getString(StringRes.free_trial_expire_hint)
                } else {
                    context.getString(StringRes.your_premium_expired)
                },
                expiryText = context.getString(StringRes.expire_time, info.getEndTime()),
                buttonTextResId = StringRes.renew
            )
        }

        // Logged in but not premium
        return PremiumDisplayState(
            isPremiumActive = false,
            statusText = context.getString(StringRes.get_more_feaures),
            expiryText = context.getString(StringRes.get_pro),
            buttonTextResId = StringRes.view_now
        )
    }

    /**
     * The order items are added here is the order of the returned list. Only the type 3 items
     * set functionText and subTitle.
     */
    private fun buildFunctionItems(context: Context): List<FunctionItemInfo> {
        val list = mutableListOf<FunctionItemInfo>()
        list.add(
            FunctionItemInfo(
                type = 2, action = SettingsNavigation.GoToLockSettings,
                icon = Icons.Filled.Lock,
                title =  context.getString(StringRes.setting_lock)
            )
        )
        list.add(
            FunctionItemInfo(
                type = 2, action = SettingsNavigation.GoToDisguiseSettings,
                icon = Icons.Filled.VisibilityOff,
                title =  context.getString(StringRes.setting_hide)
            )
        )

        list.add(
            FunctionItemInfo(
                type = 2, action = SettingsNavigation.GoToFindBackPhotos,
                icon = Icons.Filled.Search, title =  context.getString(StringRes.find_back_photo)
            )
        )

        list.add(
            FunctionItemInfo(
                type = 2, action = SettingsNavigation.GoToBackupRestore,
                icon = Icons.Filled.Backup, title =  context.getString(StringRes.backup_and_restore)
            )
        )

        list.add(
            FunctionItemInfo(
                type = 2, action = SettingsNavigation.GoToDeviceMigration,
                icon = Icons.Filled.PhoneAndroid,
                title =  context.getString(StringRes.device_migrate)
            )
        )

        list.add(
            FunctionItemInfo(
                type = 2,
                action = SettingsNavigation.GoToFaceDownLockSettings,
                icon = Icons.Filled.ScreenRotationAlt,
                title = context.getString(StringRes.face_down_lock_title)
            )
        )
        list.add(
            FunctionItemInfo(
                type = 2,
                action = SettingsNavigation.GoToBreakInAlert,
                icon = Icons.Filled.AddAlert,
                title =  context.getString(StringRes.break_in_alert_title)
            )
        )
        list.add(
            FunctionItemInfo(
                type = 2, action = SettingsNavigation.GoToSettings,
                icon = Icons.Filled.Settings, title =  context.getString(StringRes.settings)
            )
        )

        // Type 3 entries also carry a "know more" label and a subtitle. This one's action leads to
        // NavigateToContactUs rather than to a URL.
        list.add(
            FunctionItemInfo(
                type = 3, action = SettingsNavigation.OpenHelpCenterUrl,
                icon = Icons.Filled.QuestionAnswer, functionText =  context.getString(StringRes.know_more), title = context.getString(StringRes.contact_qq), subTitle = context.getString(StringRes.contact_us_if_neccesary)
            )
        )

        list.add(
            FunctionItemInfo(
                type = 3,
                action = SettingsNavigation.OpenLostHelpUrl,
                icon = Icons.AutoMirrored.Default.HelpOutline,
                functionText = context.getString(StringRes.know_more),
                title = context.getString(StringRes.lost_note_title),
                subTitle = context.getString(StringRes.lost_note_sub_title)
            )
        )
        return list
    }

    /**
     * The items are built synchronously inside the coroutine. Any exception, such as a missing
     * string resource, ends in error holding its message and isLoading reset.
     */
    private fun fetchFunctions(context: Context) {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            try {
                val result = buildFunctionItems(context)
                _state.update {
                    it.copy(
                        functionItems = result,
                        isLoading = false,
                        error = null
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    private fun onPremiumChanged(info: PremiumUserInfoResp?) {
        AppUtils.logTagged("NewHomeActivity", "premiumInfoChanged")
        refreshPremiumState()
    }

    /**
     * Calls from the listeners use the default application context, and refresh passes the
     * caller's context.
     */
    private fun refreshPremiumState(context: Context = app) {
        viewModelScope.launch {
            // The login check and the premium lookup both run off the main thread. They come back
            // as a Pair that is destructured here.
            val (isLoggedIn, premiumInfo) = withContext(Dispatchers.IO) {
                UserHelper.isLoggedIn(context) to PremiumHelper.getPremiumUserInfo(context)
            }
            val bannerState = buildPremiumBanner(context, premiumInfo, isLoggedIn)
            // This also clears isLoading and error, so it can overwrite what fetchFunctions set.
            // showPremiumBadge follows login alone, not premium validity.
            _state.update { current ->
                current.copy(
                    isLoading = false,
                    error = null,
                    isPremium = bannerState.isPremiumActive,
                    premiumStatusText = bannerState.statusText,
                    premiumExpiryText = bannerState.expiryText,
                    premiumButtonTextResId = bannerState.buttonTextResId,
                    showPremiumBadge = isLoggedIn,
                    premiumBadgeResId = bannerState.badgeBackgroundResId,
                    premiumBadgeIconResId = bannerState.badgeIconResId,
                    premiumTrophyIconResId = bannerState.trophyIconResId
                )
            }
        }
    }

    private fun registerListeners() {
        PremiumHelper.addListener(premiumListener)
        UserHelper.addListener(userListener)
    }

    private fun onUserChanged(info: UserInfo?) {
        AppUtils.logTagged("UserViewModel", "userInfoChanged")
        refreshPremiumState()
    }

    /**
     * Two independent coroutines are started, with no fixed order of completion. Each writes its
     * own fields into the shared state.
     */
    fun refresh(context: Context) {
        fetchFunctions(context)
        refreshPremiumState(context)
    }

    /**
     * Only these five activity classes are tracked, compared by class identity. Every other event
     * is ignored.
     */
    fun trackNavigationEvent(event: NavigationEvent.NavigateToActivity) {
        if (event.activityClass == NewChangeIconActivity::class.java) {
            AnalyticsTracker.trackEvent(
                "function_lock_change_icon"
            )
        } else if (event.activityClass == LockSettingActivity::class.java) {
            AnalyticsTracker.trackEvent(
                "function_lock_setting"
            )
        } else if (event.activityClass == FindBackImageActivity::class.java) {
            AnalyticsTracker.trackEvent(
                "function_find_files"
            )
        } else if (event.activityClass == BackupAndRestoreActivity::class.java) {
            AnalyticsTracker.trackEvent(
                "function_backup_restore"
            )
        } else if (event.activityClass == DeviceMigrateActivity::class.java) {
            AnalyticsTracker.trackEvent(
                "function_migration")
        }
    }

    // We use this function to send one time event
    fun onItemClick(item: FunctionItemInfo) {
        // A coroutine is needed because Channel.send is a suspending call.
        viewModelScope.launch {
            println("Clicked action: ${item.action}")
            // Most actions are matched by equality. The face-down lock and break-in alert actions
            // are matched with is, as types. Actions not listed yield null, and no event is sent
            // for them.
            val navigationEvent = when (item.action) {
                SettingsNavigation.GoToDisguiseSettings -> {
                    NavigationEvent.NavigateToActivity(NewChangeIconActivity::class.java)
                }

                SettingsNavigation.GoToLockSettings -> {
                    NavigationEvent.NavigateToActivity(LockSettingActivity::class.java)
                }

                SettingsNavigation.GoToFindBackPhotos -> {
                    NavigationEvent.NavigateToActivity(FindBackImageActivity::class.java)
                }

                SettingsNavigation.GoToBackupRestore -> {
                    NavigationEvent.NavigateToActivity(BackupAndRestoreActivity::class.java)
                }

                SettingsNavigation.GoToDeviceMigration -> {
                    NavigationEvent.NavigateToActivity(DeviceMigrateActivity::class.java)
                }

                SettingsNavigation.GoToSettings -> {
                    NavigationEvent.NavigateToSettings
                }

                SettingsNavigation.OpenLostHelpUrl -> {
                    // The URL comes from the constant on SneakerService.
                    NavigationEvent.OpenWebUrl(SneakerService.LOST_HINT)
                }

                SettingsNavigation.OpenHelpCenterUrl -> {
                    NavigationEvent.NavigateToContactUs
                }

                is SettingsNavigation.GoToFaceDownLockSettings -> {
                    NavigationEvent.NavigateToFaceDownLockSettings
                }

                is SettingsNavigation.GoToBreakInAlert -> {
                    NavigationEvent.GoToBreakInAlert
                }

                else -> null
            }
            // send suspends only when the buffer is full, until a collector drains it.
            navigationEvent?.let { event ->
                this@FunctionViewModel.eventChannel.send(event)
            }
        }
    }

    /**
     * PremiumHelper and UserHelper outlive this ViewModel. Removing the listeners here stops them
     * from calling into a cleared instance.
     */
    override fun onCleared() {
        super.onCleared()
        PremiumHelper.removeListener(premiumListener)
        UserHelper.removeListener(userListener)
    }

     /**
      * The premium navigation event is queued in the channel buffer, so it still reaches a
      * collector that starts listening later.
      */
     fun sendInitialEvent() {
        viewModelScope.launch {
            eventChannel.send(NavigationEvent.NavigateToPremium)
        }
    }
}
