/*
 * Serializable login reply pairing a token string with a User record.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(val token: String, val user: User)
