/*
 * Keeps the signed-in account's favorites and continue-watching progress in observable in-memory
 * maps, backed by server calls. Each local edit updates the maps at once and then sends a
 * fire-and-forget request, so the UI never waits on the network. refresh replaces both maps
 * wholesale from the server's library. A one-time migration reads JSON lists from the old
 * preferences, optionally uploads them, wipes them and reloads. init must run before any legacy
 * call.
 */
package app.arcana.drama

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object Store {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later sends still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Fire-and-forget network launcher: a failed request must never surface an
    // uncaught exception.
    private fun send(block: suspend () -> Unit): Job = scope.launch {
        runCatching { block() }
    }

    /**
     * Holds the application context, not the caller's, so the singleton does not keep an activity
     * alive.
     */
    private lateinit var ctx: Context
    fun init(context: Context) { ctx = context.applicationContext }

    val favorites = mutableStateMapOf<String, Series>()
    val progress = mutableStateMapOf<String, Progress>()

    // ----- one-time migration from the old SharedPreferences store -----

    private fun legacy() = ctx.getSharedPreferences("store", Context.MODE_PRIVATE)

    /** Count of items in the old store (0 = nothing). */
    fun legacyCount(): Int {
        val p = legacy()
        val fav = p.getString("favorites", null)
            ?.let { runCatching { json.decodeFromString(ListSerializer(Series.serializer()), it).size }.getOrNull() } ?: 0
        val prog = p.getString("progress", null)
            ?.let { runCatching { json.decodeFromString(ListSerializer(Progress.serializer()), it).size }.getOrNull() } ?: 0
        return fav + prog
    }

    /** Import the old store to the server (if opted in), wipe it, reload from server. */
    suspend fun resolveLegacy(doImport: Boolean) {
        val p = legacy()
        if (doImport) {
            // Unlike legacyCount, a decode or import failure propagates here, and the wipe and
            // refresh below are then skipped.
            val favs = p.getString("favorites", null)
                ?.let { json.decodeFromString(ListSerializer(Series.serializer()), it) } ?: emptyList()
            val prog = p.getString("progress", null)
                ?.let { json.decodeFromString(ListSerializer(Progress.serializer()), it) } ?: emptyList()
            Api.importLocal(ImportBody(
                favs.map { it.slug },
                prog.map { ImportItem(it.series.slug, it.season, it.episode, it.at, it.pinned, it.hidden) },
            ))
        }
        // Runs whether or not the user opted in, so declining also discards the old data.
        p.edit().clear().apply()
        refresh()
    }

    /** Pull the account's favorites/continue from the server into local state. */
    suspend fun refresh() {
        val lib = Api.library()
        // Both maps are cleared before refilling, so local-only entries are dropped. A repeated
        // slug keeps its last entry.
        favorites.clear()
        lib.favorites.forEach { favorites[it.slug] = it }
        progress.clear()
        lib.`continue`.forEach { progress[it.slug] = Progress(it.series(), it.season, it.episode, it.updated_at, it.pinned) }
    }

    fun reset() { favorites.clear(); progress.clear() }

    fun toggleFavorite(s: Series) {
        // remove returns null only when the slug was absent, so one call both tests and
        // un-favorites.
        val added = favorites.remove(s.slug) == null
        if (added) favorites[s.slug] = s.copy(seasons = null)
        send { if (added) Api.addFavorite(s.slug) else Api.removeFavorite(s.slug) }
    }

    /** Lightweight progress mark without a playback position. */
    fun setProgress(s: Series, season: Int, episode: Int) {
        // Keeps an existing pin; a new entry starts unpinned.
        val pinned = progress[s.slug]?.pinned ?: false
        progress[s.slug] = Progress(s.copy(seasons = null), season, episode, System.currentTimeMillis(), pinned)
        send { Api.progress(ProgressBody(s.slug, season, episode)) }
    }

    /** Reports the playback position and duration for an episode. */
    fun reportPosition(slug: String, season: Int, episode: Int, position: Double, duration: Double) =
        send { Api.progress(ProgressBody(slug, season, episode, position, duration)) }

    /** Pinned first, then most-recently-watched; hidden excluded. */
    fun continueList(): List<Progress> =
        progress.values.filter { !it.hidden }
            .sortedWith(compareByDescending<Progress> { it.pinned }.thenByDescending { it.at })

    fun togglePin(slug: String) {
        // An unknown slug sends no request.
        val p = progress[slug] ?: return
        val np = !p.pinned
        progress[slug] = p.copy(pinned = np)
        send { Api.continueFlags(slug, FlagsBody(pinned = np)) }
    }

    fun hideFromContinue(slug: String) {
        progress.remove(slug)
        send { Api.continueFlags(slug, FlagsBody(hidden = true)) }
    }

}
