package app.arcana.drama

import kotlinx.serialization.Serializable

/** The signed-in account as the server returns it. */
@Serializable
data class User(val id: Long, val username: String, val name: String? = null)
