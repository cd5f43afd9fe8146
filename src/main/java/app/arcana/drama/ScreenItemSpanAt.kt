/*
 * Adapts a per-series span function to the grid's span callback, which supplies a scope and an
 * index.
 */
package app.arcana.drama

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ScreenItemSpanAt(
    private val span: (LazyGridItemSpanScope, Series) -> GridItemSpan,
    private val items: List<Series>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The scope is forwarded unchanged.
        return span(scope, items[index])
    }
}
