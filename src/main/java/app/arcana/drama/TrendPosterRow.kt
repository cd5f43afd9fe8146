/*
 * Builds a lazy-list item showing home's trend series as ranked cards with view counts under a
 * titled row, with no browse callback.
 */
package app.arcana.drama

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

internal fun TrendPosterRow(nav: NavController, home: MutableState<Home>): @Composable LazyItemScope.() -> Unit = {
    PosterRow(stringResource(R.string.row_trend)) {
        // Rank is index plus one; slug keys must be distinct, and cards take 0.47 of the parent
        // width.
        itemsIndexed(home.value.trend, key = { _, s -> s.slug }) { i, s ->
            RankCard(i + 1, s, nav, Modifier.fillParentMaxWidth(0.47f).height(126.dp), showViews = true)
        }
    }
}
