/*
 * Fills a row with a play icon, a 6 dp gap and a one-line bold label whose wording depends on
 * whether any progress exists.
 */
package app.arcana.drama

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ContinueWatchingLabel(prog: LastEp?, next: Episode) {
    // A null content description keeps the icon out of accessibility, so the label text carries
    // the meaning.
    Icon(Icons.Default.PlayArrow, null)
    Spacer(Modifier.width(6.dp))
    // With progress, next.episode is formatted into the continue string; with null progress the
    // first-episode string is shown and next is ignored. Long text is cut with an ellipsis.
    Text(
        text = if (prog != null) stringResource(R.string.continue_ep, next.episode)
               else stringResource(R.string.watch_first),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
