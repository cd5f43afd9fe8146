/*
 * Holds a reward's creation and expiry times as two serializable Long fields.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class PendingReward(
    val created_at: Long,
    val expires_at: Long
)
