/*
 * Draws a fixed skeleton of a loading screen: a card whose body comes from
 * WatchTowerPlaceholders.cardContent, then a header line of a circle and a bar, then five
 * identical list rows. Every placeholder shape is painted with shimmerBrush(), so any motion comes
 * from that brush. The composable holds no state and takes no data. Callers can adjust only the
 * outer Column through modifier, to which fillMaxSize is always added.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import components.WatchTowerPlaceholders
import app.ui.theme.Dimens
import designsystem.shimmerBrush

// Shimmer placeholder shown while the watch tower content is loading.
@Composable
fun TaskProgressCard(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card's inner skeleton is passed in as the content lambda rather than drawn here, so
        // changes to the card body belong in WatchTowerPlaceholders.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(Dimens.radius16),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = Dimens.gap4),
            content = WatchTowerPlaceholders.cardContent
        )

        Spacer(modifier = Modifier.height(Dimens.spacing24))
        // The fixed circle and spacer are measured first. The weights 0.6 and 0.4 then split the
        // remaining width: with 300dp left, the bar gets 180dp and the trailing Spacer leaves
        // 120dp empty.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Dimens.inset16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Dimens.width20 is also used as the bar's height, so the circle and the bar share one
            // height in this vertically centred row.
            Box(
                modifier = Modifier
                    .size(Dimens.width20)
                    .clip(CircleShape)
                    .background(shimmerBrush())
            )
            Spacer(modifier = Modifier.width(Dimens.spacing8))
            Box(
                modifier = Modifier
                    .height(Dimens.width20)
                    .weight(0.6f)
                    .clip(RoundedCornerShape(Dimens.inset4))
                    .background(shimmerBrush())
            )
            Spacer(modifier = Modifier.weight(0.4f))
        }
        // The row count is fixed at five and does not depend on how many real items will load.
        repeat(5) {
            // Padding is applied before clip and background, so the bottom gap between rows stays
            // outside the faint surfaceVariant tint, which is drawn at 10% alpha. The wrapper sets
            // no width of its own and takes it from the inner Row's fillMaxWidth.
            Column(
                modifier = Modifier
                    .padding(bottom = Dimens.spacing2)
                    .clip(RoundedCornerShape(Dimens.inset8))
                    .background(
                        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.1f),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The 50dp height includes the vertical padding. SpaceBetween keeps the trailing
                // group pinned to the right end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .padding(horizontal = Dimens.inset16, vertical = Dimens.inset8),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With weight(1f), this group takes all the width the unweighted trailing
                    // group and the Spacer leave. Inside it, the bar's own weight(1f) fills
                    // whatever remains after the icon.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This icon is 2dp smaller than the header circle.
                        Box(
                            modifier = Modifier
                                .size(Dimens.width20 - 2.dp)
                                .clip(CircleShape)
                                .background(shimmerBrush())
                        )
                        Spacer(modifier = Modifier.width(Dimens.spacing8))

                        Box(
                            modifier = Modifier
                                .height(16.dp)
                                .weight(1f)
                                .clip(RoundedCornerShape(Dimens.inset2))
                                .background(shimmerBrush())
                        )
                    }

                    Spacer(modifier = Modifier.width(Dimens.spacing16))

                    // This group has no weight, so its fixed-size children are measured before the
                    // weighted left group receives the rest of the width.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // CircleShape on a 50×18dp box gives a pill with rounded ends, not a
                        // circle.
                        Box(
                            modifier = Modifier
                                .width(50.dp)
                                .height(18.dp)
                                .clip(CircleShape)
                                .background(shimmerBrush())
                        )
                        Spacer(modifier = Modifier.width(Dimens.spacing8))

                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(shimmerBrush())
                        )
                    }
                }

            }
        }
    }
}
