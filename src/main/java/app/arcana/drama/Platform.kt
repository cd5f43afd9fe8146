/*
 * Serializable platform record; color defaults to null, so input may omit it.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class Platform(
    val slug: String,
    val name: String,
    val series_count: Int,
    val color: String? = null,
)
