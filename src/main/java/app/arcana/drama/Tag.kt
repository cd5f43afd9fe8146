package app.arcana.drama

import kotlinx.serialization.Serializable

/** A category tag: slug for queries, name for display. */
@Serializable
data class Tag(val slug: String, val name: String)
