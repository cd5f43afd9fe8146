/*
 * Draws one page of a horizontal coverflow carousel of series posters, styled by how far the page
 * sits from the pager's current scroll position. That distance and its complement drive the page's
 * scale, shift, tilt, shadow, dimming overlay and border alpha, so the centred page is full size
 * and framed while its neighbours recede. Tapping the centred page navigates to its series route,
 * and tapping any other page animates the shared PagerState to it in the given scope.
 */
package app.arcana.drama

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

@Composable
internal fun PagerScope.HeroCoverflowPage(
    page: Int,
    items: List<Series>,
    count: Int,
    state: PagerState,
    density: Float,
    shape: RoundedCornerShape,
    nav: NavController,
    scope: CoroutineScope,
    spec: TweenSpec<Float>,
) {
    // Page indices may run past the list, so the modulo maps them back onto it; count must be
    // positive or this throws.
    val s = items[page % count]
    // Signed distance from the scroll position: with currentPage 3 and offset 0.4, page 4 gives
    // -0.6, so t is 0.6 and z is 0.4.
    val diff = state.currentPage - page + state.currentPageOffsetFraction
    val t = abs(diff).coerceIn(0f, 1f)
    val z = 1f - t

    Box(
        Modifier
            .zIndex(z)
            .padding(horizontal = 0.dp, vertical = 10.dp)
            // Pages shrink, shift and tilt the further they are from the centred one
            .graphicsLayer {
                // At t 0.6 the page is 91% size, shifted left by 14.4% of its width and turned 5.4
                // degrees.
                scaleX = 1f - t * 0.15f
                scaleY = 1f - t * 0.15f
                translationX = diff.coerceIn(-1f, 1f) * size.width * 0.24f
                rotationY = -diff.coerceIn(-1f, 1f) * 9f
                cameraDistance = 14f * density
                // Squaring z fades the shadow fast: at z 0.4 it is 16% of 22dp.
                shadowElevation = 22.dp.toPx() * (z * z)
                this.shape = shape
                // Clipping is left to the clip(shape) that follows.
                clip = false
                ambientShadowColor = gold
                spotShadowColor = gold
            }
            .clip(shape)
            .background(elevated)
            .clickable {
                // Only the current page opens its series; any other tap first scrolls that page to
                // the centre.
                if (page == state.currentPage) {
                    nav.navigate("series/${s.slug}")
                } else {
                    scope.launch {
                        state.animateScrollToPage(page, animationSpec = spec)
                    }
                }
            }
            .fillMaxWidth()
            .aspectRatio(0.72f),
    ) {
        AsyncImage(
            model = s.poster,
            contentDescription = s.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The overlay is skipped when the page is nearly centred, and its alpha rises to 0.55 at a
        // full page away.
        if (t > 0.01f) {
            Box(Modifier.fillMaxSize().background(bg.copy(alpha = t * 0.55f)))
        }
        // Drawn over the poster and overlay, with alpha z squared, so only the centred page is
        // fully outlined.
        Box(
            Modifier
                .fillMaxSize()
                .border(1.5.dp, gold.copy(alpha = z * z), shape),
        )
    }
}
