/*
 * Draws the invites summary card as a vertical stack inside a rounded, gold-bordered panel with a
 * gradient fill. It holds no state and reads only the given Invites value and the now timestamp,
 * so the caller must pass a fresh now for the remaining-time line to change.
 */
package app.arcana.drama

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** My invites: counter, explanation, who invited me, and time left on the first pending reward. */
@Composable
fun InvitesCard(inv: Invites, now: Long) {
    // Clip comes before background so the gradient is cut to the same 16dp rounded shape the
    // border draws; padding comes last, so it insets the content rather than the frame.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.linearGradient(listOf(Color(0xFF3A2A0C), elevated)),
            )
            .border(1.dp, gold.copy(alpha = 0.55f), RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // When unlimited is set, left and cap are not shown; otherwise both go into the counter
        // string, for example left 2 and cap 5 are passed as its two arguments.
        Text(
            if (inv.unlimited) stringResource(R.string.invites_unlimited)
            else stringResource(R.string.invites_left, inv.left, inv.cap),
            color = gold,
            fontSize = 26.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            stringResource(R.string.invites_explain),
            color = ink.copy(alpha = .85f),
            fontSize = 13.sp,
        )
        // The inviter line is left out entirely when invited_by is null.
        inv.invited_by?.let {
            Text(
                stringResource(R.string.invites_invited_by, it.name),
                color = muted,
                fontSize = 12.sp,
            )
        }
        // The count covers every pending reward, but the time left comes only from the first list
        // entry, as its expires_at minus now; this guard keeps first() from throwing on an empty
        // list.
        if (inv.pending_rewards.isNotEmpty()) {
            val r = inv.pending_rewards.first()
            Text(
                stringResource(
                    R.string.invites_pending,
                    inv.pending_rewards.size,
                    leftText(r.expires_at - now),
                ),
                color = muted,
                fontSize = 12.sp,
            )
        }
    }
}
