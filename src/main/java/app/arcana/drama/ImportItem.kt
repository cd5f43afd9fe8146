/*
 * Serializable record for one entry in the progress list of an import body.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class ImportItem(
    val slug: String,
    val season: Int,
    val episode: Int,
    val at: Long,
    val pinned: Boolean,
    val hidden: Boolean,
)
