/*
 * Draws a stateless PIN pad. The caller owns the entered digits and passes in only their count,
 * the error flag and a shake trigger; key presses go back out through onPinKey and onDeleteKey.
 * The only state kept here is the shake offset, which an effect animates whenever the trigger
 * changes while an error is shown. forgotPinText supplies just the label of a separate "forgot"
 * link.
 */
package app.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringRes
import kotlin.math.roundToInt

/**
 * Four dots are always drawn. A pinLength above 4 fills all of them, and 0 or less fills none.
 */
private const val PIN_DOTS = 4

/**
 * The PIN pad of the PIN screens: an optional title, the prompt (in the error colour when
 * showError), one dot per PIN digit filled up to pinLength, and the keys 1-9, 0 and delete. A
 * change of shakeState shakes the dots.
 */
@Composable
fun PinKeypad(
    headerTitle: String,
    prompt: String,
    showError: Boolean,
    pinLength: Int,
    onPinKey: (String) -> Unit,
    onDeleteKey: () -> Unit,
    modifier: Modifier = Modifier,
    pinDisabled: Boolean = false,
    shakeState: Boolean = false,
) {
    // The shake offset survives recomposition. It starts at 0, and each run ends at 0f, so the
    // dots return to centre.
    val shake = remember { Animatable(0f) }
    // The effect is keyed on shakeState, so the caller starts a shake by flipping the Boolean. The
    // first composition also runs it, so the dots shake at once if showError is already true. A
    // flip during a shake cancels that shake and restarts from the current offset.
    LaunchedEffect(shakeState) {
        // A flip while showError is false leaves the dots still.
        if (showError) {
            // Six 50 ms steps of shrinking amplitude, 300 ms in all, ending at rest.
            for (x in listOf(16f, -16f, 10f, -10f, 4f, 0f)) {
                shake.animateTo(x, tween(durationMillis = 50))
            }
        }
    }

    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (headerTitle.isNotEmpty()) {
            Text(
                text = headerTitle,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onBackground,
            )
            Spacer(Modifier.height(8.dp))
        }
        Text(
            text = prompt,
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp, lineHeight = 24.sp),
            color = if (showError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(24.dp))
        // The offset is in pixels, not dp, so the 16-pixel swing looks smaller on denser screens.
        // The lambda form reads shake.value during placement, so the animation does not recompose
        // the row.
        Row(
            modifier = Modifier.offset { IntOffset(shake.value.roundToInt(), 0) },
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            repeat(PIN_DOTS) { index ->
                val filled = index < pinLength
                // Ring and fill share one colour, so an empty dot shows only a ring, and an error
                // turns rings and fills red together.
                val color = if (showError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(if (filled) color else MaterialTheme.colorScheme.surface)
                        .border(2.dp, color, CircleShape),
                )
            }
        }
        // The weighted spacer takes the free height between the dots and the keys, pushing the
        // keys to the bottom of the column.
        Spacer(Modifier.weight(1f))
        // The empty string is a placeholder that keeps 0 centred under 8, and "<" stands for the
        // delete key.
        val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", "<"))
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            rows.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                    // Each key gets a third of the row width after the two 24.dp gaps, and
                    // aspectRatio 1.4 sets its height. A 300.dp row, for example, gives keys 84.dp
                    // wide and 60.dp high.
                    row.forEach { key ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1.4f)
                                .clip(CircleShape)
                                .then(
                                    when {
                                        // The placeholder gets no background and no click, so it
                                        // stays blank and inert.
                                        key.isEmpty() -> Modifier
                                        // Delete has no background, only the circular clip that
                                        // bounds its ripple. pinDisabled turns off clicks on
                                        // delete and digit keys without hiding them.
                                        key == "<" -> Modifier.clickable(enabled = !pinDisabled) { onDeleteKey() }
                                        else -> Modifier
                                            .background(MaterialTheme.colorScheme.surfaceVariant)
                                            .clickable(enabled = !pinDisabled) { onPinKey(key) }
                                    },
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The content branches repeat the modifier's key cases, so the two
                            // when blocks must stay in step.
                            when (key) {
                                "" -> Unit
                                "<" -> Icon(
                                    imageVector = Icons.AutoMirrored.Filled.Backspace,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                                else -> Text(
                                    text = key,
                                    style = MaterialTheme.typography.headlineMedium.copy(fontSize = 28.sp),
                                    color = MaterialTheme.colorScheme.onSurface,
                                )
                            }
                        }
                    }
                }
            }
        }
        // The bottom spacer keeps the last key row 16.dp above the column's edge.
        Spacer(Modifier.height(16.dp))
    }
}

/** Text of the PIN screen's "forgot" link. */
@Composable
fun forgotPinText() {
    // Only the label is drawn here, with no click handler of its own.
    Text(
        text = stringResource(StringRes.calculator_unlock_forgot_password),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelLarge,
    )
}
