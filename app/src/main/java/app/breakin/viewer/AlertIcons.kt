/*
 * Gives the break-in alert screen its fixed slot contents as small factory functions. Each call
 * returns a new composable lambda for one slot: titles, dialog texts, button labels, list headers,
 * gaps and the back icon. The receiver type matches where the slot is placed: a plain lambda for
 * titles and icons, LazyItemScope for list items, and RowScope for button content. Texts come from
 * StringRes through stringResource, so they resolve at composition time in the current locale.
 * None of these lambdas takes parameters, so loading, empty and cleared states are picked by the
 * caller choosing which slot to show.
 */
package app.breakin.viewer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.resources.StringRes

/**
 * The fixed slot contents of the break-in alert screen (titles, button labels, list headers),
 * one function per slot.
 */
internal object AlertIcons {

    /** Top bar title. */
    fun a(): @Composable () -> Unit = {
        Text(text = stringResource(StringRes.break_in_alert_title))
    }

    /** Clear-dialog title. */
    fun b(): @Composable () -> Unit = {
        Text(text = stringResource(StringRes.break_in_clear_title))
    }

    /** Clear-dialog message. */
    fun c(): @Composable () -> Unit = {
        Text(text = stringResource(StringRes.break_in_clear_message))
    }

    /** Top gap of the list. */
    fun d(): @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
    }

    /** What the alert does. */
    fun e(): @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.break_in_alert_intro),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 16.dp),
        )
    }

    /** Title of the attempts section. */
    fun f(): @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.break_in_attempts_title),
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            color = MaterialTheme.colorScheme.onBackground,
            modifier = Modifier.padding(vertical = 8.dp),
        )
    }

    /** Attempts still loading. */
    fun g(): @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            // Indeterminate spinner centered in a full-width box with 24dp padding, so the loading
            // row keeps a visible height inside the list.
            CircularProgressIndicator()
        }
    }

    /** No attempts recorded. */
    fun h(): @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.break_in_no_attempts),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        )
    }

    /** Gap below the attempts list. */
    fun i(): @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /** Closing note: the photos stay on the device. */
    fun j(): @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.break_in_photos_local_note),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(vertical = 16.dp),
        )
    }

    /** Back arrow. */
    fun k(): @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }

    /** Label of the top bar's clear button. */
    fun l(): @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.break_in_clear_all))
    }

    /** Rationale dialog: ask again. */
    fun m(): @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.ok))
    }

    /** Rationale dialog: not now. */
    fun n(): @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.cancel))
    }

    /** Rationale dialog title. */
    fun o(): @Composable () -> Unit = {
        Text(text = stringResource(StringRes.camera_permission_required))
    }

    /** Rationale dialog message. */
    fun p(): @Composable () -> Unit = {
        Text(text = stringResource(StringRes.camera_permission_rationale))
    }

    /** Clear-dialog confirm label. */
    fun q(): @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.confirm), color = MaterialTheme.colorScheme.error)
    }

    /** Clear-dialog cancel label. */
    fun r(): @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.cancel))
    }
}
