/*
 * Holds shared styled pieces: a gold-filled button and chip, a translucent circular icon button,
 * and the outlined-field shape and colors used by the sign-in fields. It also has leftText, which
 * turns a remaining time in milliseconds into a localized days-and-hours, hours, or minutes
 * string. Modifier.tap is a shorthand for clickable.
 */
package app.arcana.drama

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun GoldButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) = Button(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    colors = ButtonDefaults.buttonColors(containerColor = gold, contentColor = bg),
    content = content,
)

@Composable
fun GoldChip(selected: Boolean, onClick: () -> Unit, label: String) = FilterChip(
    selected = selected,
    onClick = onClick,
    label = { Text(label) },
    colors = FilterChipDefaults.filterChipColors(
        containerColor = card, labelColor = ink,
        selectedContainerColor = gold, selectedLabelColor = bg,
    ),
)

@Composable
fun RoundIcon(onClick: () -> Unit, modifier: Modifier = Modifier, icon: @Composable () -> Unit) {
    // clip comes before background and clickable, so both the fill and the click ripple are drawn
    // inside the 40dp circle.
    Box(
        modifier.size(40.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.45f)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { icon() }
}

/**
 * Shared by outlined fields such as SignIn's AuthField, together with fieldColors.
 */
val FieldShape: Shape = RoundedCornerShape(12.dp)

@Composable
fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = ink, unfocusedTextColor = ink,
    focusedContainerColor = card, unfocusedContainerColor = card,
    focusedBorderColor = gold, unfocusedBorderColor = line,
    focusedLabelColor = gold, unfocusedLabelColor = muted,
    focusedPlaceholderColor = muted, unfocusedPlaceholderColor = muted,
    cursorColor = gold,
)

/** Time left as days+hours, hours or minutes; a negative span counts as 0. */
@Composable
fun leftText(ms: Long): String {
    // Integer division truncates at each step. For 90,000,000 ms: min is 1500 and days is 1. The
    // hours are 1500 / 60 % 24 = 1, so the days branch runs. 3,600,000 ms gives min 60, which
    // takes the hours branch with 1. 59,999 ms gives 0 minutes.
    val min = ms.coerceAtLeast(0) / 60_000
    val days = min / 1440
    return when {
        days > 0 -> stringResource(R.string.left_days_hours, days, min / 60 % 24)
        min >= 60 -> stringResource(R.string.left_hours, min / 60)
        else -> stringResource(R.string.left_minutes, min)
    }
}

/**
 * Same as clickable with the default ripple; only shorter to write.
 */
fun Modifier.tap(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
