/*
 * Holds two reusable row contents, each an 18dp icon, an 8dp gap and a label from a string
 * resource, for slots that take RowScope content. The icons have no content description because
 * the label beside them already names the action. Keeping the lambdas in an object means every
 * caller shares one instance rather than building a new one.
 */
package app.media.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes

object ComposableSingletons {

  @JvmField
  val goToSettingsContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Settings,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(StringRes.go_to_settings))
  }

  @JvmField
  val addMediaContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(StringRes.add_media))
  }
}
