/*
 * Renders the grid cell at index by taking that series from items and showing its Poster with the
 * NavController.
 */
package app.arcana.drama

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun LazyGridItemScope.GridPosterItem(
    index: Int,
    items: List<Series>,
    nav: NavController,
) {
    val series = items[index]
    Poster(series, nav)
}
