/*
 * Builds the home feed and two animated pieces used with it. HomeScreen loads home sections,
 * platforms and recent series in one retryable load and refreshes the Store library on every
 * resume. It then lays out the hero, continue, trending, top ten, recent and latest rows in one
 * lazy column. LavaBackground paints cover-scaled textures with a glow that pulses while active.
 * HeroCoverflow drives a wrapping pager that advances itself every few seconds.
 */
package app.arcana.drama

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(nav: NavController) {
    // Home data lives outside rememberLoad because the load stores it here as a side result and
    // returns only platforms and recent.
    val home = remember { mutableStateOf(Home()) }
    // The three calls run in order inside one load. A failure in any of them leaves data.value
    // null, and a retry repeats all three.
    val data = rememberLoad(Unit) {
        home.value = Api.home()
        Api.platforms() to Api.recent()
    }
    val scope = rememberCoroutineScope()

    // Reloads the account library (favourites, continue) each time the screen resumes.
    val owner = LocalLifecycleOwner.current
    // Keyed on the owner, so the observer is registered again if the lifecycle owner changes.
    // Refresh failures are ignored.
    DisposableEffect(owner) {
        val obs = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME) scope.launch { runCatching { Store.refresh() } }
        }
        owner.lifecycle.addObserver(obs)
        LifecycleObserverDisposable(owner, obs)
    }

    val loaded = data.value
    // Until the load succeeds, only the loading or error status is shown.
    if (loaded == null) {
        LoadStatus(data.error, data.retry)
        return
    }
    val (platforms, recent) = loaded
    LazyColumn(Modifier.fillMaxSize()) {
        item { HomeContent(hero = home.value.trend, platforms = platforms, nav = nav) }
        // The continue list is read from Store while the column is built, and the row is left out
        // when the list is empty.
        val cont = Store.continueList()
        if (cont.isNotEmpty()) item { ContinueRow(cont, nav) }
        item(content = TrendPosterRow(nav, home))
        item(content = Top10PosterRow(nav, home))
        // Recent and latest share one poster row layout, and each is skipped when its list is
        // empty.
        for ((title, list) in listOf(R.string.row_recent to recent, R.string.row_latest to home.value.latest)) {
            if (list.isNotEmpty()) item {
                PosterRow(stringResource(title)) {
                    items(list.size, key = { list[it].slug }, itemContent = PosterItemContent(list, nav))
                }
            }
        }
    }
}

@Composable
fun LavaBackground(modifier: Modifier, active: Boolean) {
    val res = LocalContext.current.resources
    val base = remember { LavaTex.base(res) }
    val glow = remember { LavaTex.glow(res) }
    // The noise texture repeats in both directions, so it tiles across any canvas size.
    val noise = remember {
        ShaderBrush(ImageShader(LavaTex.noise(res).asImageBitmap(), TileMode.Repeated, TileMode.Repeated))
    }
    // The glow breathes slowly while active; otherwise it stays at a fixed strength.
    val glowAlpha = if (active) {
        // The glow pulses between 0.35 and 0.8, taking 6 seconds each way. The inactive branch is
        // also a State, so glowAlpha.value works in both cases.
        rememberInfiniteTransition(label = "lava").animateFloat(
            0.35f, 0.8f, infiniteRepeatable(tween(6000), RepeatMode.Reverse), label = "glow",
        )
    } else rememberUpdatedState(0.55f)
    // The base is drawn first, then the glow, then the noise on top at 6% strength.
    Canvas(modifier) {
        fill(base, 1f)
        fill(glow, glowAlpha.value)
        drawRect(noise, alpha = 0.06f)
    }
}

// Draws img centred and scaled to cover the whole canvas.
private fun DrawScope.fill(img: ImageBitmap, alpha: Float) {
    // A zero-sized image would give an infinite scale, so it is skipped.
    if (img.width <= 0 || img.height <= 0) return
    // The larger ratio makes the image cover both dimensions. For a 1080 by 1920 canvas and a 500
    // by 500 image, s = 3.84, so the image becomes 1920 square and sits at x = -420, cropping the
    // excess equally on both sides.
    val s = max(size.width / img.width, size.height / img.height)
    val w = img.width * s
    val h = img.height * s
    drawImage(
        img,
        dstOffset = IntOffset(((size.width - w) / 2).toInt(), ((size.height - h) / 2).toInt()),
        dstSize = IntSize(w.toInt(), h.toInt()),
        alpha = alpha,
    )
}

@Composable
fun HeroCoverflow(items: List<Series>, nav: NavController) {
    val count = items.size
    // A large virtual page count lets the pager wrap around in both directions.
    val pagerState = rememberPagerState(initialPage = if (count > 1) count * 500 else 0) {
        // count * 1000 pages starting at count * 500 puts the start midway and on a multiple of
        // count, leaving about 500 full cycles in each direction. With one item or none, the pager
        // is plain.
        if (count > 1) count * 1000 else count
    }
    val spec = remember { tween<Float>(600) }
    val scope = rememberCoroutineScope()
    val touching = remember { mutableStateOf(false) }
    val density = LocalDensity.current.density
    LaunchedEffect(pagerState, count) {
        // Auto-advance runs only with more than one item, once every 4.5 seconds. It skips a turn
        // while the user is touching or the pager is scrolling.
        while (count > 1) {
            delay(4500)
            if (!touching.value && !pagerState.isScrollInProgress) scrollToNextPage(pagerState, spec)
        }
    }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // The content object is rebuilt only when the item list changes.
        val content = remember(items) {
            HeroCoverflowBoxContent(pagerState, spec, count, scope, touching, items, density, nav)
        }
        with(content) { invoke() }
    }
}
