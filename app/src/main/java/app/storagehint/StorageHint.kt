/*
 * Draws the shared controls of the onboarding survey pages: a selectable answer row and a round
 * back button. Option colours and borders each answer from its selected flag, and reports taps
 * through onSelect without holding any state. The caller owns which answer is selected and must
 * pass the new flag back for the row to change. NavigationControls.BackButton only forwards to the
 * top-level BackButton, so both names draw the same button.
 */
package app.storagehint

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The choice rows of the onboarding survey pages.
 */
object StorageHint {

    /**
     * One answer of a survey question: a title, a description and a radio mark. The whole row is
     * tappable; a selected row gets the primary colour as its border.
     */
    @Composable
    fun Option(
        title: String,
        description: String,
        selected: Boolean,
        onSelect: () -> Unit,
        modifier: Modifier = Modifier,
    ) {
        // Read once so each colour choice below uses the same theme.
        val colors = MaterialTheme.colorScheme
        // padding sits before selectable, so the 4 dp vertical gap between options lies outside
        // the tap area. Role.RadioButton makes accessibility services announce the row as a radio
        // choice. Selected rows get the secondary container fill and a 2 dp primary border; others
        // get the surface fill and a 1 dp outline-variant border.
        Surface(
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .selectable(selected = selected, role = Role.RadioButton, onClick = onSelect),
            shape = RoundedCornerShape(16.dp),
            color = if (selected) colors.secondaryContainer else colors.surface,
            border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) colors.primary else colors.outlineVariant),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the text take all width left after the spacer and the radio
                // mark, so long descriptions wrap instead of pushing the mark off the row.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = title,
                        color = colors.onSurface,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    )
                    Text(
                        text = description,
                        color = colors.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // The row's selectable modifier takes the tap, so the radio mark only shows the state.
                RadioButton(selected = selected, onClick = null)
            }
        }
    }
}

/**
 * The round back arrow drawn at the top start of the onboarding pages.
 */
@Composable
fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The 40 dp size is set after the caller's modifier, so it overrides any size the caller sets
    // on the same chain.
    IconButton(
        onClick = onClick,
        modifier = modifier.size(40.dp),
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),
    ) {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

/**
 * Navigation controls of the onboarding pages.
 */
object NavigationControls {
    @Composable
    fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
        // The full package path is needed because inside this object a bare BackButton resolves to
        // this member itself, which would call itself forever.
        app.storagehint.BackButton(onClick = onClick, modifier = modifier)
    }
}
