/*
 * Holds the four string fields a registration request carries.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class RegisterBody(
    val username: String,
    val password: String,
    val name: String,
    val invite: String,
)
