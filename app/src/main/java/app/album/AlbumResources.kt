/*
 * Each value is a composable slot lambda that callers hand to the album screen's components. Most
 * wrap a string resource in StringTextContent or an icon in IconContent and call render. The two
 * section headers draw the same padded divider. The dialog's label, placeholder and button slots
 * are taken from AlbumNameDialogContent, and only the title and the create and authorize buttons
 * are built here.
 */
package app.album

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import app.ui.AlbumNameDialogContent
import app.ui.theme.Dimens

/** The fixed slot contents (texts and icons) of the album screen's bars, buttons and dialog. */
object AlbumResources {
    val topBarTitle: @Composable () -> Unit = { StringTextContent(StringRes.nav_albums).render() }
    val premiumIcon: @Composable () -> Unit = { IconContent(Icons.Filled.WorkspacePremium).render() }
    val cloudIcon: @Composable () -> Unit = { IconContent(Icons.Filled.Cloud).render() }
    val menuIcon: @Composable () -> Unit = { IconContent(Icons.Filled.MoreVert).render() }
    /**
     * The grid and list headers draw the same divider but are typed to different item scopes, so
     * each fits only its own lazy layout.
     */
    val gridSectionHeader: @Composable LazyGridItemScope.() -> Unit = {
        HorizontalDivider(Modifier.padding(vertical = Dimens.spacing8))
    }
    val listSectionHeader: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(Modifier.padding(vertical = Dimens.spacing8))
    }
    /**
     * These point at AlbumNameDialogContent's slots, so editing those also changes this dialog's
     * buttons and fields.
     */
    val confirmButtonText: @Composable RowScope.() -> Unit = AlbumNameDialogContent.confirmButton
    val dismissButtonText: @Composable RowScope.() -> Unit = AlbumNameDialogContent.cancelButton
    val dialogTitle: @Composable () -> Unit = { StringTextContent(StringRes.create_album_title).render() }
    val albumNameLabel: @Composable () -> Unit = AlbumNameDialogContent.albumNameText
    val albumNamePlaceholder: @Composable () -> Unit = AlbumNameDialogContent.enterAlbumNameText
    val createAlbumButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.create_album)) }
    val buttonContent: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.authorize)) }

    /**
     * Unlike the vals, these functions build a new lambda on each call rather than sharing one
     * instance.
     */
    fun sortMenuText(): @Composable () -> Unit = { StringTextContent(StringRes.sort).render() }

    fun sortMenuIcon(): @Composable () -> Unit = { IconContent(Icons.AutoMirrored.Filled.Sort).render() }
}
