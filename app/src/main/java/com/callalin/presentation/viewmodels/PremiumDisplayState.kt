/*
 * Holds premium badge display values; status text, expiry text and button text resource must be
 * given, while the icons have defaults.
 */
package com.callalin.presentation.viewmodels

import app.resources.DrawableRes

internal data class PremiumDisplayState(
    val isPremiumActive: Boolean = false,
    val statusText: String,
    val expiryText: String?,
    val buttonTextResId: Int,
    val badgeBackgroundResId: Int = DrawableRes.ic_bg_premium_normal,
    val badgeIconResId: Int = DrawableRes.ic_trophy_normal,
    val trophyIconResId: Int = DrawableRes.ic_premium_ordinary
)
