/*
 * Holds one channel record; kotlinx.serialization uses property names such as series_count
 * directly as keys.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class DmChannel(val id: String, val name: String, val lang: String, val series_count: Int)
