package onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.resources.DrawableRes as Drawables

/**
 * One page of the onboarding carousel. A remote [imageUrl] wins over [iconRes]; with neither, the
 * icon of [type] is drawn.
 */
data class SlideData(
    @DrawableRes val iconRes: Int?,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    val type: VaultItemType,
    val imageUrl: String? = null,
)

/**
 * The carousel's illustrations, one per [VaultItemType].
 */
object IllustrationRes {
    val lock: Int get() = Drawables.ic_onboarding_lock
    val fingerprint: Int get() = Drawables.ic_onboarding_fingerprint
    val folder: Int get() = Drawables.ic_onboarding_folder
}

/**
 * The label of the onboarding buttons.
 */
object LabelResolver {
    @StringRes
    fun labelRes(): Int = app.resources.StringRes.continue_button
}
