package app.arcana.drama

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

/**
 * An index outside items throws. Every poster uses the same width share and ratio, with the title
 * hidden.
 */
internal fun PosterItemContent(items: List<Series>, nav: NavController): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val s = items[index]
    Poster(s, nav, Modifier.fillParentMaxWidth(0.31f), aspectRatio = 1.15f, showTitle = false)
}
