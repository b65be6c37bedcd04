/*
 * Immutable screen state for a function list with premium display details, meant to be replaced as
 * a whole through copy rather than changed in place.
 */
package ui.state

import com.callalin.entity.FunctionItemInfo
import app.resources.DrawableRes
import app.resources.StringRes

/**
 * Resource-id fields default to fixed string and drawable resources, so a default instance can
 * render before any premium status is loaded.
 */
data class FunctionUiState(
    val functionItems: List<FunctionItemInfo> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val isPremium: Boolean = false,
    val premiumStatusText: String = "",
    val premiumExpiryText: String? = null,
    val premiumButtonTextResId: Int = StringRes.view_now,
    val showPremiumBadge: Boolean = false,
    val premiumBadgeResId: Int = DrawableRes.ic_bg_premium_normal,
    val premiumBadgeIconResId: Int = DrawableRes.ic_trophy_normal,
    val premiumTrophyIconResId: Int = DrawableRes.ic_premium_ordinary,
)
