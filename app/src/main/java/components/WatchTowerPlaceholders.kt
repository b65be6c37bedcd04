package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ui.theme.Dimens
import designsystem.shimmerBrush

/** Loading placeholders of the watch tower screen. */
object WatchTowerPlaceholders {

    /** Stands in for the score card: the gauge, the level line and the two count chips. */
    val cardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.inset16)
                .padding(top = 30.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // The large block is Dimens.width180 wide and Dimens.width140 high with 16 radius
            // corners, and stands for the gauge.
            Box(
                modifier = Modifier
                    .width(Dimens.width180)
                    .height(Dimens.width140)
                    .clip(RoundedCornerShape(Dimens.radius16))
                    .background(shimmerBrush()),
            )
            Spacer(Modifier.height(Dimens.spacing8))
            // A 120 by 24dp strip stands for the level line under the gauge.
            Box(
                modifier = Modifier
                    .width(120.dp)
                    .height(24.dp)
                    .clip(RoundedCornerShape(Dimens.inset4))
                    .background(shimmerBrush()),
            )
            Spacer(Modifier.height(Dimens.spacing16))
            // The chips are spaced by Dimens.spacing16 and sit centred under the strip.
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.spacing16)) {
                // Two pill-shaped blocks, 90 by 28dp each, clipped with CircleShape so their ends
                // are fully round.
                repeat(2) {
                    Box(
                        modifier = Modifier
                            .size(width = 90.dp, height = 28.dp)
                            .clip(CircleShape)
                            .background(shimmerBrush()),
                    )
                }
            }
        }
    }
}
