/*
 * Serializable invite state for a user: remaining and capped counts, codes grouped as open, used
 * or expired, pending rewards, and an optional refill time and inviter. Every field has a default,
 * so absent keys decode to those defaults.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable data class Invites(
    val unlimited: Boolean = false,
    val left: Int = 0,
    val cap: Int = 5,
    val open: List<InviteCode> = emptyList(),
    val used: List<InviteCode> = emptyList(),
    val expired: List<InviteCode> = emptyList(),
    val pending_rewards: List<PendingReward> = emptyList(),
    val next_refill_at: Long? = null,
    val invited_by: Inviter? = null,
)
