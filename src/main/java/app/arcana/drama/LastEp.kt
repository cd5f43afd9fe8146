/*
 * Serializable season and episode position; pinned and hidden default to false when a field is
 * absent.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class LastEp(
    val season: Int,
    val episode: Int,
    val pinned: Boolean = false,
    val hidden: Boolean = false,
)
