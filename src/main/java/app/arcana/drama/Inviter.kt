package app.arcana.drama

import kotlinx.serialization.Serializable

/** Who invited this account. */
@Serializable
data class Inviter(val name: String)
