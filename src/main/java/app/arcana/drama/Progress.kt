/*
 * Serializable value pairing a series with season and episode numbers, a Long, and two flags that
 * default to false.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class Progress(
    val series: Series,
    val season: Int,
    val episode: Int,
    val at: Long,
    val pinned: Boolean = false,
    val hidden: Boolean = false,
)
