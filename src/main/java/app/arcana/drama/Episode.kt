/*
 * Serializable episode with its page URL; sources default to an empty list.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class Episode(
    val season: Int,
    val episode: Int,
    val page_url: String,
    val sources: List<EpSource> = emptyList(),
)
