/*
 * Shows one badge row of a lazy list, chosen by index, with a faint divider under it in the theme
 * outline color at 20% alpha. An index outside items throws from the list lookup.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import ce.Badge

class DividedItemContent(private val items: List<Badge>) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val badge = items[index]
        BadgeItem(badge = badge)
        Divider(
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.20f),
        )
    }
}
