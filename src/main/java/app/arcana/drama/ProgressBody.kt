/*
 * Serializable payload naming a series by slug with season and episode; position and duration
 * default to null when absent.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class ProgressBody(
    val slug: String,
    val season: Int,
    val episode: Int,
    val position: Double? = null,
    val duration: Double? = null,
)
