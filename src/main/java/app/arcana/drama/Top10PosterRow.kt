/*
 * Builds a lazy-list item showing home's top10 series as ranked cards under a titled row, passing
 * PosterRow a callback that opens browse sorted by views.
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

internal fun Top10PosterRow(nav: NavController, home: MutableState<Home>): @Composable LazyItemScope.() -> Unit = {
    PosterRow(stringResource(R.string.row_top10), { nav.navigate("browse?sort=views") }, {
        // Rank is index plus one (index 0 shows 1); slugs must be distinct, as they key the items.
        itemsIndexed(home.value.top10, key = { _, s -> s.slug }) { i, s ->
            RankCard(i + 1, s, nav, Modifier.fillParentMaxWidth(0.38f).height(150.dp), showViews = false)
        }
    })
}
