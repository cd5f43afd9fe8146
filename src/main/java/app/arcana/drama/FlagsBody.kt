/*
 * Serializable pair of optional pinned and hidden flags, each null unless given.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class FlagsBody(
    val pinned: Boolean? = null,
    val hidden: Boolean? = null
)
