/*
 * Animates the given pager one page forward from its current page using the supplied tween.
 */
package app.arcana.drama

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(
    state: PagerState,
    spec: TweenSpec<Float>,
) {
    state.animateScrollToPage(state.currentPage + 1, animationSpec = spec)
}
