/*
 * Renders one episode cell of a lazy grid for a given index into items. The cell looks up the
 * episode's EpState by its season and episode pair. It highlights the cell that matches the LastEp
 * progress, dims finished episodes, and draws a partial progress bar for started ones. The lambda
 * passed to tap builds an OpenPlayerAction from the context, the series, the episode and the
 * shared epsState, then invokes it.
 */
package app.arcana.drama

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class SeriesScreenGridItem(
    private val items: List<Episode>,
    private val prog: LastEp?,
    private val epState: Map<Pair<Int, Int>, EpState>,
    private val context: Context,
    private val series: Series,
    private val epsState: MutableState<List<Episode>>,
) {
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        val ep = items[index]
        // When prog is null, both sides compare null with an Int, so no cell is current.
        val isCur = prog?.season == ep.season && prog?.episode == ep.episode
        val state = epState[ep.season to ep.episode]
        val done = state?.completed == true
        // Watched fraction for the progress bar; finished episodes show none
        val pos = state?.position; val dur = state?.duration
        // The dur > 0.0 check avoids dividing by zero. For example, position 30 over duration 120
        // gives 0.25, and the result is clamped into 0 to 1.
        val pct = if (!done && pos != null && dur != null && dur > 0.0)
            (pos / dur).toFloat().coerceIn(0f, 1f) else 0f
        val shape = RoundedCornerShape(10.dp)
        Box(
            Modifier.clip(shape).tap { OpenPlayerAction(context, series, ep, epsState)() }
                .background(if (isCur) gold else if (done) bg else card)
                .border(1.dp, if (isCur) gold else line, shape),
            contentAlignment = Alignment.TopStart,
        ) {
            // Season 1 shows only the episode number, and later seasons show season×episode, so
            // season 2 episode 5 gives "2×5". A finished episode gets a check prefix.
            val label = (if (done) "✓ " else "") + if (ep.season > 1) "${ep.season}×${ep.episode}" else ep.episode.toString()
            Text(label, Modifier.align(Alignment.Center).padding(vertical = 11.dp), color = if (isCur) bg else if (done) muted else ink,
                fontWeight = if (isCur) FontWeight.Bold else FontWeight.Normal, maxLines = 1)
            // The bar is skipped at 1% or less. On the current cell, which already has the gold
            // background, it is drawn in bg instead of gold.
            if (pct > 0.01f) Box(Modifier.align(Alignment.BottomStart).fillMaxWidth(pct).height(3.dp)
                .background(if (isCur) bg else gold))
        }
    }
}
