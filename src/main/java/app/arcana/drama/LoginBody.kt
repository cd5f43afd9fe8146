/*
 * Serializable login request with username, password and a device field that may be null.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class LoginBody(val username: String, val password: String, val device: String?)
