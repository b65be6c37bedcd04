/*
 * homeContent hands the home screen out as a plain composable lambda. When it runs, HomeContent
 * creates one nav controller and one AlbumViewModel and follows the current route through the back
 * stack. The bottom bar appears only on the routes listed in tabs, and the add button only on the
 * album route. HomeNavHost receives the controller, the shared view model and the Scaffold's
 * padding. The padding reaches only the tab screens, since the bar is not drawn over the other
 * routes.
 */
package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.album.AlbumScreen
import app.breakin.viewer.BreakInAlertSettingsScreen
import app.breakin.viewer.showBreakInViewer
import app.facedown.FaceDownLockSettingsScreen
import app.function.ui.renderFunctionScreen
import app.navigation.Screen
import app.preview.RecycleBinContent
import app.resources.StringRes
import app.settings.SettingsScreen
import app.ui.theme.AppThemeContent
import com.callalin.presentation.screens.discover.WatchTowerScreen
import com.callalin.presentation.viewmodels.AlbumViewModel
import org.koin.androidx.compose.koinViewModel
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * The home screen's Compose content: the routes of [Screen] in one NavHost, with the bottom
 * navigation over the top-level tabs and, on the album tab, the add button.
 */
object ProcessHelper {

    /** The tabs of the bottom navigation; every other route opens above them. */
    private val tabs = listOf(Screen.Albums, Screen.WatchTower, Screen.Functions)

    /**
     * Returns the content as a lambda so a caller outside Compose can set it as a screen's
     * content.
     */
    fun homeContent(): @Composable () -> Unit = { HomeContent() }

    @Composable
    private fun HomeContent() {
        AppThemeContent {
            // Remembered, so the same controller and back stack survive recomposition.
            val navController = rememberNavController()
            // Taken outside the NavHost, so the album tab, the custom-order page and the add
            // button share the activity's one AlbumViewModel.
            val albumViewModel: AlbumViewModel = koinViewModel()
            // Held as Compose state: each navigation recomposes HomeContent, and the bar and add
            // button follow the new route.
            val backStackEntry by navController.currentBackStackEntryAsState()
            // Null until the NavHost has placed its first entry on the back stack.
            val currentRoute = backStackEntry?.destination?.route

            Scaffold(
                // The screens inside handle the system bars themselves.
                contentWindowInsets = WindowInsets(0),
                bottomBar = {
                    if (tabs.any { it.route == currentRoute }) {
                        // Only on the three tab routes. On the settings detail page, for example,
                        // no bar is drawn and that screen gets the full height.
                        HomeBottomBar(navController, currentRoute)
                    }
                },
                floatingActionButton = {
                    if (currentRoute == Screen.Albums.route) {
                        // Only on the album route; the add button disappears as soon as another
                        // tab or page is opened.
                        AlbumAddButton(albumViewModel)
                    }
                }
            ) { innerPadding ->
                HomeNavHost(navController, albumViewModel, innerPadding)
            }
        }
    }

    @Composable
    private fun HomeNavHost(
        navController: NavHostController,
        albumViewModel: AlbumViewModel,
        innerPadding: PaddingValues
    ) {
        // One shared back action for the pages that need one; it pops just the top entry of the
        // back stack.
        val onBack: () -> Unit = { navController.popBackStack() }
        // The albums route is the first screen, and it is the entry the tabs pop back to.
        NavHost(navController = navController, startDestination = Screen.Albums.route) {
            composable(Screen.Albums.route) {
                AlbumScreen(
                    viewModel = albumViewModel,
                    innerPadding = innerPadding,
                    navController = navController
                )
            }
            composable(Screen.WatchTower.route) {
                // The padding keeps the tab's content clear of the bottom bar that Scaffold draws
                // on this route.
                Box(Modifier.padding(innerPadding)) {
                    WatchTowerScreen(navController = navController)
                }
            }
            composable(Screen.Functions.route) {
                Box(Modifier.padding(innerPadding)) {
                    renderFunctionScreen(navController = navController)
                }
            }
            // No innerPadding on this route or the ones below, because no bottom bar is shown on
            // them.
            composable(Screen.SettingsDetail.route) {
                SettingsScreen(navController = navController)
            }
            composable(Screen.RecycleBin.route) {
                RecycleBinContent(onNavigateBack = onBack)
            }
            composable(Screen.CustomAlbumSort.route) {
                // The same AlbumViewModel as the album tab is passed here, so both pages work on
                // one view model instance.
                AlbumScreen(albumViewModel, navController)
            }
            composable(Screen.BreakInAlertSettings.route) {
                BreakInAlertSettingsScreen(navController = navController, onNavigateBack = onBack)
            }
            composable(Screen.FaceDownLockSettings.route) {
                FaceDownLockSettingsScreen(onBack = onBack)
            }
            composable(
                Screen.BreakInAttemptViewer.route,
                arguments = Screen.BreakInAttemptViewer.arguments
            ) { entry ->
                // routeFor encoded the path with URLEncoder, so it is decoded by the same rules.
                val imagePath = URLDecoder.decode(
                    entry.arguments?.getString("imagePath").orEmpty(),
                    StandardCharsets.UTF_8.toString()
                )
                // A missing imagePath argument reaches the viewer as an empty path.
                showBreakInViewer(targetImagePath = imagePath, onNavigateBack = onBack)
            }
        }
    }

    @Composable
    private fun HomeBottomBar(navController: NavHostController, currentRoute: String?) {
        NavigationBar {
            tabs.forEach { screen ->
                NavigationBarItem(
                    selected = currentRoute == screen.route,
                    onClick = {
                        navController.navigate(screen.route) {
                            // One entry per tab: going back from a tab returns to the albums.
                            popUpTo(navController.graph.findStartDestination().id) {
                                // The tab being left saves its state when it is popped, so it can
                                // be restored later.
                                saveState = true
                            }
                            // Tapping the tab already open does not push a second copy of it.
                            launchSingleTop = true
                            // Reopening a tab brings back the state saved when it was left.
                            restoreState = true
                        }
                    },
                    icon = { Icon(screen.icon, contentDescription = null) },
                    label = { Text(stringResource(screen.titleResId)) }
                )
            }
        }
    }

    /**
     * The album tab's add button: hide media from the device, take a photo or record a video. The
     * view model sends the matching event, which the album screen's AlbumFlowCollector carries out.
     */
    @Composable
    private fun AlbumAddButton(viewModel: AlbumViewModel) {
        // Remembered across recompositions; the menu starts closed.
        var expanded by remember { mutableStateOf(false) }
        // The Box makes the FloatingActionButton the anchor the DropdownMenu opens from.
        Box {
            FloatingActionButton(onClick = { expanded = true }) {
                Icon(Icons.Filled.Add, contentDescription = stringResource(StringRes.add_media))
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Each item closes the menu first and then asks the view model for its action, so
                // the menu is gone before any picker or camera opens.
                DropdownMenuItem(
                    text = { Text(stringResource(StringRes.add_media)) },
                    leadingIcon = { Icon(Icons.Filled.PhotoLibrary, contentDescription = null) },
                    onClick = {
                        expanded = false
                        viewModel.requestSelectMediaToHide()
                    }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(StringRes.take_photo)) },
                    leadingIcon = { Icon(Icons.Filled.PhotoCamera, contentDescription = null) },
                    onClick = {
                        expanded = false
                        viewModel.requestTakePhoto()
                    }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(StringRes.record_video)) },
                    leadingIcon = { Icon(Icons.Filled.Videocam, contentDescription = null) },
                    onClick = {
                        expanded = false
                        viewModel.requestRecordVideo()
                    }
                )
            }
        }
    }
}
