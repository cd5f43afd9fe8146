/*
 * Serializable wrapper holding one optional note string, which may be null.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class InviteNote(val note: String?)
