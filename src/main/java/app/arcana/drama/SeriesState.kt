package app.arcana.drama

import kotlinx.serialization.Serializable

// Per-series state: last watched episode, favorite flag and episode states.
@Serializable
data class SeriesState(
    val last: LastEp? = null,
    val favorite: Boolean = false,
    val episodes: List<EpState> = emptyList(),
)
