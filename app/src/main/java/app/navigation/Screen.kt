/*
 * Lists the app's navigation destinations as a closed set of singletons, each pairing a route
 * string with a title string resource and an icon. Only BreakInAttemptViewer takes an argument:
 * its route holds an {imagePath} placeholder, routeFor fills it with a URL-encoded path, and
 * arguments declares it as a string so a nav graph can read it back.
 */
package app.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAlert
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CellTower
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Sort
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.resources.StringRes
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Because the class is sealed, a when over Screen can cover every case without an else branch.
 */
sealed class Screen(
    val route: String,
    open val titleResId: Int,
    open val icon: ImageVector
) {
    data object Albums : Screen(
        route = "albums",
        titleResId = StringRes.nav_albums,
        icon = Icons.Filled.PhotoLibrary
    )

    data object WatchTower : Screen(
        route = "watch_tower",
        titleResId = StringRes.nav_discover,
        icon = Icons.Filled.CellTower
    )

    data object Functions : Screen(
        route = "function",
        titleResId = StringRes.common_function,
        icon = Icons.Filled.Apps
    )

    data object SettingsDetail : Screen(
        route = "settings_detail",
        titleResId = StringRes.settings,
        icon = Icons.Filled.Settings
    )

    /**
     * Shares the History icon with BreakInAttemptViewer, so the icon alone does not identify a
     * screen.
     */
    data object RecycleBin : Screen(
        route = "recycle_bin",
        titleResId = StringRes.recently_deleted_title,
        icon = Icons.Filled.History
    )

    data object CustomAlbumSort : Screen(
        route = "custom_album_sort",
        titleResId = StringRes.sort_custom_order,
        icon = Icons.Filled.Sort
    )

    data object BreakInAlertSettings : Screen(
        route = "break_in_alert_settings",
        titleResId = StringRes.break_in_alert_title,
        icon = Icons.Filled.AddAlert
    )

    data object FaceDownLockSettings : Screen(
        route = "face_down_settings",
        titleResId = StringRes.face_down_lock_title,
        icon = Icons.Filled.ScreenRotation
    )

    data object BreakInAttemptViewer : Screen(
        route = "break_in_attempt_viewer/{imagePath}",
        titleResId = StringRes.break_in_attempts_title,
        icon = Icons.Filled.History
    ) {
        // Encodes the whole path, slashes included, so it fits into one route segment; for
        // example, /a b.jpg becomes %2Fa+b.jpg.
        fun routeFor(path: String): String =
            "break_in_attempt_viewer/${URLEncoder.encode(path, StandardCharsets.UTF_8.toString())}"

        // The name must match the {imagePath} placeholder in route, or the argument will not be
        // bound.
        val arguments: List<NamedNavArgument> = listOf(
            navArgument("imagePath") { type = NavType.StringType }
        )
    }
}
