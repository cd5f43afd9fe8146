/*
 * Loads one series by slug and shows it as a full-width header followed by one grid cell per
 * episode. The loader fetches the detail, the episode list and the user's watch state. It returns
 * the detail and the state as a pair and keeps the episodes in the separate eps holder. Until that
 * pair exists, LoadStatus shows the error and retry. The same eps holder is handed to the header
 * and to every grid item.
 */
package app.arcana.drama

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

@Composable
fun SeriesScreen(nav: NavController, slug: String) {
    val context = LocalContext.current
    // One list for the play button, the grid and the player.
    val eps = remember { mutableStateOf<List<Episode>>(emptyList()) }
    // Keyed on slug. eps is written before the pair is returned. Once data.value is non-null, the
    // list is already filled.
    val data = rememberLoad(slug) {
        val series = Api.detail(slug)
        eps.value = Api.episodes(slug)
        series to Api.seriesState(slug)
    }
    val loaded = data.value
    if (loaded == null) {
        LoadStatus(data.error, data.retry)
        return
    }
    val (series, state) = loaded
    val prog = state.last
    val list = eps.value
    // The episode after the last watched one, that one if it is the last, else the first.
    val at = list.indexOfFirst { it.season == prog?.season && it.episode == prog?.episode }
    val next = list.getOrNull(at + 1) ?: list.getOrNull(at) ?: list.firstOrNull()
    val fav = Store.favorites.containsKey(slug)
    // Looked up by (season, episode) pairs. If the state lists a pair twice, associateBy keeps the
    // later entry.
    val epState = state.episodes.associateBy { it.season to it.episode }
    LazyVerticalGrid(
        GridCells.Adaptive(64.dp),
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // maxLineSpan makes the header fill a whole row, however many 64dp-minimum columns the
        // adaptive grid fits.
        item(span = { GridItemSpan(maxLineSpan) }) {
            with(SeriesItemContent(next, context, series, nav, fav, eps, prog)) { Content() }
        }
        // Each cell gets its own SeriesScreenGridItem and is drawn for index i of the same list
        // used to pick next.
        items(list.size) { i -> with(SeriesScreenGridItem(list, prog, epState, context, series, eps)) { invoke(i) } }
    }
}
