/*
 * Serializable holder of favorite series and continue rows; missing lists decode as empty.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class Library(
    val favorites: List<Series> = emptyList(),
    val `continue`: List<ContinueRow> = emptyList(),
)
