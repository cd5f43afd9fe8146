/*
 * Serializable playback progress for one season and episode; position and duration may be null.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class EpState(
    val season: Int,
    val episode: Int,
    val position: Double? = null,
    val duration: Double? = null,
    val completed: Boolean = false,
)
