/*
 * Serializable app version record; size defaults to 0 and notes to an empty string when missing.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class LatestApp(
    val version_code: Int,
    val version_name: String,
    val sha256: String,
    val size: Long = 0,
    val notes: String = "",
)
