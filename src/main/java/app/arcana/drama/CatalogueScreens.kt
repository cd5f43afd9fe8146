/*
 * Builds the catalogue screens (browse, categories, platform, search, favourites) on one shared
 * poster grid. Most screens use the same load path: rememberLoad runs a keyed suspend load into a
 * Loaded value, and SeriesGrid turns that into a loading or error row, an empty text, or the
 * posters. BrowseScreen handles its own paging instead. It appends each page to its list and moves
 * its offset forward when the grid reports that the user is near the end. PlatformText reads a
 * top-level name map that the first successful platforms fetch fills.
 */
package app.arcana.drama

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

/** One load's result: value (null while loading or failed), error text, and a retry. */
internal class Loaded<T>(val value: T?, val error: String?, val retry: () -> Unit)

/** Runs [load] when [key] changes (or on retry); a failure keeps its message. */
@Composable
internal fun <T> rememberLoad(key: Any?, load: suspend () -> T): Loaded<T> {
    /**
     * Value and error are remembered per key, so a new key starts from null (loading) rather than
     * showing the old key's result. tries is not keyed and only reruns the effect.
     */
    var value by remember(key) { mutableStateOf<T?>(null) }
    var error by remember(key) { mutableStateOf<String?>(null) }
    var tries by remember { mutableIntStateOf(0) }
    LaunchedEffect(key, tries) {
        // Clearing the error first puts a retry back into the loading state while it runs. Any
        // previous value stays until the new one arrives.
        error = null
        // Cancellation is rethrown so that a key change or leaving composition stops the old load
        // without reporting it as an error. Any other failure stores its message, or the
        // exception's string form when the message is null.
        try { value = load() } catch (e: Exception) { if (e is CancellationException) throw e; error = e.message ?: "$e" }
    }
    /**
     * Each retry call bumps tries, which restarts the effect for the same key.
     */
    return Loaded(value, error) { tries++ }
}

/** Loading text, or the error with a retry button. */
@Composable
internal fun LoadStatus(error: String?, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier.fillMaxWidth().padding(vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null error means the load is still running. Any non-null error, even an empty one,
        // shows the error layout.
        if (error == null) Text(stringResource(R.string.loading), color = muted)
        else {
            Text(stringResource(R.string.grid_error))
            Text(error, color = muted, fontSize = 12.sp)
            GoldButton(onRetry) { Text(stringResource(R.string.retry)) }
        }
    }
}

/**
 * Adds one grid item spanning the whole row, used for headers and status rows.
 */
private fun LazyGridScope.full(content: @Composable LazyGridItemScope.() -> Unit) =
    item(span = { GridItemSpan(maxLineSpan) }, content = content)

@Composable
private fun SeriesGrid(
    items: List<Series>?,
    error: String?,
    onRetry: () -> Unit,
    nav: NavController,
    modifier: Modifier = Modifier,
    header: LazyGridScope.() -> Unit = {},
    onNearEnd: () -> Unit = {},
    empty: Int = R.string.grid_empty,
) {
    // Adaptive cells fit as many columns as allow each one at least 104.dp of width, with 10.dp
    // between them.
    LazyVerticalGrid(
        GridCells.Adaptive(104.dp),
        modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Header items come first so the filters scroll together with the posters.
        header()
        when {
            // Null items means no data has arrived yet, so only the status row is shown.
            items == null -> full { LoadStatus(error, onRetry) }
            // An empty list with an error falls through to the else branch, which then shows only
            // the error row.
            items.isEmpty() && error == null -> full { Text(stringResource(empty), color = muted) }
            else -> {
                items(items.size, key = { items[it].slug }) { i ->
                    GridPosterItem(i, items, nav)
                    // Each of the last six items starts an effect keyed on the list size, so an
                    // item entering composition calls onNearEnd once per list size. With 30 items,
                    // positions 24 to 29 trigger it.
                    if (i >= items.size - 6) LaunchedEffect(items.size) { onNearEnd() }
                }
                // A failed next page keeps the loaded items above its error.
                if (error != null) full { LoadStatus(error, onRetry) }
            }
        }
    }
}

@Composable
fun BrowseScreen(nav: NavController, mode: String, sort: String, tag: String?) {
    // Mode and sort start from the arguments and are reset when those arguments change. The chips
    // below change them locally.
    var m by remember(mode) { mutableStateOf(mode) }
    var s by remember(sort) { mutableStateOf(sort) }
    // The accumulated list across all loaded pages; null while the first page loads.
    var list by remember { mutableStateOf<List<Series>?>(null) }
    var total by remember { mutableIntStateOf(0) }
    var error by remember { mutableStateOf<String?>(null) }
    var tries by remember { mutableIntStateOf(0) }
    // Offset of the page being loaded; a new mode or sort starts again at 0.
    var offset by remember(m, s) { mutableIntStateOf(0) }
    // Modes "sub" and "dub" map to a dubbed filter of false and true. Any other mode, such as
    // "all", sends no filter.
    val dubbed = when (m) { "sub" -> false; "dub" -> true; else -> null }
    // A change of mode, sort, offset or retry count restarts the load and cancels the one in
    // flight.
    LaunchedEffect(m, s, offset, tries) {
        // Only a first page clears the list; later offsets append to what is already shown.
        if (offset == 0) list = null
        error = null
        try {
            val page = Api.series(dubbed = dubbed, sort = s, tag = tag, offset = offset)
            total = page.total
            // For example, 30 shown items plus a page of 30 give 60. total always comes from the
            // latest page.
            list = list.orEmpty() + page.items
        } catch (e: Exception) { if (e is CancellationException) throw e; error = e.message ?: "$e" }
    }
    SeriesGrid(
        list, error, { tries++ }, nav,
        header = {
            full {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf("sub" to R.string.browse_sub, "dub" to R.string.browse_dub, "all" to R.string.browse_all)
                            .forEach { (k, r) -> GoldChip(m == k, { m = k }, stringResource(r)) }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf("new" to R.string.sort_new, "views" to R.string.sort_views)
                            .forEach { (k, r) -> GoldChip(s == k, { s = if (s == k) "title" else k }, stringResource(r)) }
                    }
                    Text(stringResource(R.string.n_series, total), color = muted, fontSize = 12.sp)
                }
            }
        },
        onNearEnd = {
            // Loads each next offset once; the effect's keys guard against double loads.
            val l = list
            if (l != null && error == null && l.size < total && offset != l.size) offset = l.size
        },
    )
}

@Composable
fun CategoriesScreen(nav: NavController) {
    // Tags load once for the screen's life, while the series list reloads whenever the selected
    // tag changes.
    val tags = rememberLoad(Unit) { Api.tags() }
    val selectedTag = remember { mutableStateOf<String?>(null) }
    var filter by remember { mutableStateOf("") }
    val tag = selectedTag.value
    // Keyed by the tag, so switching tags shows the loading state rather than the previous tag's
    // series.
    val series = rememberLoad(tag) { Api.series(tag = tag).items }
    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            filter, { filter = it },
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            placeholder = { Text(stringResource(R.string.categories_search)) },
            singleLine = true, shape = FieldShape, colors = fieldColors(),
        )
        LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            item { AllCategoriesItem(selectedTag)(this) }
            // Matching is case-insensitive on the trimmed filter text. An empty filter keeps every
            // tag, because every string contains the empty string.
            tags.value.orEmpty().filter { it.name.contains(filter.trim(), ignoreCase = true) }.forEach { t ->
                item(key = t.slug) { GoldChip(selectedTag.value == t.slug, TagToggleClick(t, selectedTag), t.name) }
            }
        }
        // weight(1f) gives the grid the height left under the search field and the chip row.
        SeriesGrid(series.value, series.error, series.retry, nav, Modifier.weight(1f))
    }
}

@Composable
fun PlatformScreen(nav: NavController, slug: String) {
    // Platforms load once, while the series reload when the slug argument changes.
    val platforms = rememberLoad(Unit) { Api.platforms() }
    val series = rememberLoad(slug) { Api.series(platform = slug).items }
    // The current platform first: PlatformPillItemContent marks the first pill selected.
    val ordered = platforms.value.orEmpty().sortedBy { it.slug != slug }
    val pill = PlatformPillItemContent(ordered, nav)
    Column(Modifier.fillMaxSize()) {
        LazyRow(
            Modifier.padding(top = 8.dp),
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(ordered.size) { i -> with(pill) { invoke(i) } }
        }
        SeriesGrid(series.value, series.error, series.retry, nav, Modifier.weight(1f))
    }
}

@Composable
fun PlatformPill(platform: Platform, selected: Boolean, onClick: () -> Unit) =
    GoldChip(selected, onClick, platform.name)

/** Platform names by slug, fetched once for PlatformText. */
private val platformNames = mutableStateMapOf<String, String>()

@Composable
fun PlatformText(slug: String?) {
    // The fetch runs only while the shared map is empty, so after one success later PlatformText
    // calls reuse it. A failure is swallowed and leaves the map empty for the next call to try
    // again.
    LaunchedEffect(Unit) {
        if (platformNames.isEmpty()) runCatching { Api.platforms() }.onSuccess { l -> l.forEach { platformNames[it.slug] = it.name } }
    }
    // Nothing is drawn for a null slug or for a slug not yet in the map. The map is snapshot
    // state, so the text appears once the fetch fills it.
    val name = slug?.let { platformNames[it] } ?: return
    Text(name, color = muted, fontSize = 12.sp)
}

@Composable
fun SearchScreen(nav: NavController) {
    var text by remember { mutableStateOf("") }
    var q by remember { mutableStateOf("") }
    // Each keystroke restarts this effect and cancels the pending delay, so q only changes after
    // 300 ms without typing. Typing "ab" quickly applies just "ab".
    LaunchedEffect(text) { delay(300); q = text.trim() }
    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            text, { text = it },
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            placeholder = { Text(stringResource(R.string.search_hint)) },
            singleLine = true, shape = FieldShape, colors = fieldColors(),
        )
        // A blank query shows no grid at all. Leaving this branch also drops the remembered load
        // state.
        if (q.isNotBlank()) {
            val r = rememberLoad(q) { Api.series(q = q).items }
            SeriesGrid(r.value, r.error, r.retry, nav, Modifier.weight(1f))
        }
    }
}

@Composable
fun FavoritesScreen(nav: NavController) {
    // This list is never null and has no error, so the grid shows either posters or the
    // favourites_empty text, and its retry does nothing.
    SeriesGrid(Store.favorites.values.toList(), null, {}, nav, empty = R.string.favorites_empty)
}
