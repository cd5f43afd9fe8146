package app.arcana.drama

import kotlinx.serialization.Serializable

/**
 * season, episode and updated_at have no defaults, so decoding fails without them.
 */
@Serializable
data class ContinueRow(
    val slug: String,
    val title: String,
    val poster: String? = null,
    val platform_slug: String? = null,
    val episode_count: Int? = null,
    val dubbed: Boolean = false,
    val views: Long? = null,
    val tags: List<String> = emptyList(),

    /** Last-watched season/episode. */
    val season: Int,
    val episode: Int,

    /** Time of the last write. */
    val updated_at: Long,

    /** Whether the row is pinned. Defaults false. */
    val pinned: Boolean = false,

    /** Last-known playback position + duration in the current episode. */
    val position: Double? = null,
    val duration: Double? = null,
) {
    /**
     * Drops the playback fields (season, episode, position, duration, pinned, updated_at); a row
     * carries no description.
     */
    fun series() = Series(
        slug = slug,
        title = title,
        poster = poster,
        platform_slug = platform_slug,
        episode_count = episode_count,
        dubbed = dubbed,
        description = null,
        views = views,
        tags = tags,
    )
}
