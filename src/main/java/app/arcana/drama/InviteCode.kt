/*
 * Serializable record of an invite code, its creation and expiry times, and optional usage,
 * revocation and reward details.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

/**
 * Nullable fields default to null, so decoding accepts input that omits them.
 */
@Serializable
data class InviteCode(
    val code: String,
    val note: String? = null,
    val created_at: Long,
    val expires_at: Long,
    val used_at: Long? = null,
    val revoked_at: Long? = null,
    val used_by_username: String? = null,
    val used_by_name: String? = null,
    val rewarded: Boolean? = null,
)
