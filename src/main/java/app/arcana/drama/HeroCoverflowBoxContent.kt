/*
 * Shows a horizontal carousel of Series cards inside a BoxWithConstraints, where each card is 46%
 * of the box width and is centred by padding both sides with the remaining width. Each page is
 * drawn by HeroCoverflowPage. A pointer-input hook writes whether a finger is down into the shared
 * touching state. When there is more than one item, left and right arrow buttons move one page
 * back or forward using the same tween that snaps flings.
 */
package app.arcana.drama

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HeroCoverflowBoxContent(private val pagerState: PagerState, private val spec: TweenSpec<Float>, private val count: Int, private val scope: CoroutineScope, private val touching: MutableState<Boolean>, private val items: List<Series>, private val density: Float, private val nav: NavController) {
  @Composable
  operator fun BoxWithConstraintsScope.invoke() {
    // Example: if maxWidth is 400dp, cardW is 184dp. The pager's side padding below is then (400 -
    // 184) / 2 = 108dp, so one card sits in the centre and its neighbours show at the edges.
    val cardW = maxWidth * 0.46f
    val cardShape = RoundedCornerShape(16.dp)
    // Tracks whether a finger is currently down on the pager.
    val trackTouch = remember<suspend PointerInputScope.() -> Unit> {
      {
        awaitEachGesture {
          // Passing requireUnconsumed = false means the press is still noticed after another
          // handler has consumed it.
          awaitFirstDown(requireUnconsumed = false)
          touching.value = true
          // The flag is cleared when the pointer lifts and also when the gesture is cancelled.
          waitForUpOrCancellation()
          touching.value = false
        }
      }
    }
    // The pager keeps two pages composed beyond the visible ones on each side, and there is no
    // spacing between cards.
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().pointerInput(Unit, trackTouch), contentPadding = PaddingValues(horizontal = (maxWidth - cardW) / 2), beyondViewportPageCount = 2, pageSpacing = 0.dp, flingBehavior = PagerDefaults.flingBehavior(state = pagerState, snapAnimationSpec = spec), reverseLayout = false) { pageIndex ->
      HeroCoverflowPage(pageIndex, items, count, pagerState, density, cardShape, nav, scope, spec)
    }
    // With zero or one item, paging has nowhere to go, so no arrows are drawn.
    if (count <= 1) { return@invoke }
    // zIndex(2f) draws the arrows above the pager's cards.
    RoundIcon(onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1, animationSpec = spec) } }, modifier = Modifier.align(Alignment.CenterStart).padding(start = 10.dp).zIndex(2f), icon = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null) })
    RoundIcon(onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1, animationSpec = spec) } }, modifier = Modifier.align(Alignment.CenterEnd).padding(end = 10.dp).zIndex(2f), icon = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) })
  }
}
