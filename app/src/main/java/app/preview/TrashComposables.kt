/*
 * Holds composable lambdas in a singleton object, so each one is created once and the same
 * instance is reused by every caller that passes it as slot content.
 */
package app.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.resources.StringRes

// Shared composable lambdas for the recently deleted screen's bars and buttons.
object TrashComposables {

    /**
     * The title string is resolved during composition, so it follows the current locale.
     */
    val recentlyDeletedTitleLambda: @Composable () -> Unit = {
        Text(stringResource(StringRes.recently_deleted_title))
    }

    /**
     * A null contentDescription makes accessibility services skip the icon.
     */
    val arrowBackIconLambda: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons.
     */
    val selectButtonTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.select))
    }

    /**
     * Draws the same undescribed back arrow as arrowBackIconLambda.
     */
    val backNavigationIconLambda: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }

    /**
     * Button label for confirming.
     */
    val confirmButtonTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.confirm))
    }

    /**
     * Button label for cancelling.
     */
    val cancelButtonTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.cancel))
    }

}
