/*
 * Holds reusable composable content pieces as fields of one singleton object, so every call site
 * gets the same lambda instance instead of building a new one. Each piece resolves its text
 * through stringResource while composing, so the current configuration's strings are used. The
 * receivers differ by slot: plain lambdas suit title and icon slots, LazyItemScope ones are
 * lazy-list item content, and RowScope ones fit button content.
 */
package app.directory.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.ui.unit.sp
import app.resources.StringRes

/**
 * Shared composable lambdas.
 */
internal object ComposableSingletons {
    /**
     * Prompt text at 18sp in the theme's onSurface colour, so it follows light and dark schemes.
     */
    val lambdaPleaseSelectDir: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.please_select_dir),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal
        )
    }

    val lambdaBackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = stringResource(StringRes.icon_back),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    val lambdaCreateFolderIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = stringResource(StringRes.icon_create_folder),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Placeholder row for an empty list: full width, 32dp padding and the message centred.
     */
    val lambdaEmptyItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(text = stringResource(StringRes.here_is_empty))
        }
    }

    /**
     * Same 32dp centred box as the empty item, with a spinner in the primary colour instead of
     * text.
     */
    val lambdaLoadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                color = MaterialTheme.colorScheme.primary
            )
        }
    }

    /**
     * RowScope receiver lets this be passed straight as a button's content lambda.
     */
    val lambdaConfirmButton: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.confirm)) }

    val lambdaCancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.cancel)) }

    val lambdaCreateAlbumTitle: @Composable () -> Unit = { Text(stringResource(StringRes.create_album)) }

    val lambdaEnterAlbumName: @Composable () -> Unit = {
        Text(stringResource(StringRes.enter_album_name))
    }
}
