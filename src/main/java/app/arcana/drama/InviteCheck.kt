package app.arcana.drama

import kotlinx.serialization.Serializable

/** Result of checking an invite code; inviter is the code owner's name. */
@Serializable
data class InviteCheck(val valid: Boolean, val inviter: String? = null)
