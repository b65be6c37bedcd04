/*
 * Supplies a settings icon button for a top app bar row. A tap logs an analytics event and then
 * navigates to the settings detail route, using the NavController given at construction.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import ce.DiscoverColors
import analytics.AnalyticsTracker
import app.navigation.Screen

class TopAppBarSettingsAction(private val navController: NavController) {

    @Composable
    fun RowScope.renderAction() {
        IconButton(
            onClick = { openSettings(navController) },
            content = DiscoverColors.settingsIcon(),
        )
    }

    private fun openSettings(navController: NavController) {
        AnalyticsTracker.logEvent("function_settings")
        navController.navigate(Screen.SettingsDetail.route)
    }
}
