/*
 * Holds the login token and user as Compose observable state, persisted in the private "auth"
 * preferences. init must run first, because set and clear use the lateinit context; init restores
 * both, set overwrites them, and clear empties them, resets Store and wipes the file.
 */
package app.arcana.drama

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.json.Json

object Session {
    private lateinit var ctx: Context
    private val json = Json { ignoreUnknownKeys = true }

    var token by mutableStateOf<String?>(null); private set
    var user by mutableStateOf<User?>(null); private set

    fun init(context: Context) {
        ctx = context.applicationContext
        val s = ctx.getSharedPreferences("auth", Context.MODE_PRIVATE)
        token = s.getString("token", null)
        // A stored user that fails to decode becomes null while the token stays.
        user = s.getString("user", null)?.let { runCatching { json.decodeFromString(User.serializer(), it) }.getOrNull() }
    }

    fun set(r: LoginResult) {
        token = r.token; user = r.user
        ctx.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
            .putString("token", r.token)
            .putString("user", json.encodeToString(User.serializer(), r.user))
            .apply()
    }

    fun clear() {
        token = null; user = null; Store.reset()
        ctx.getSharedPreferences("auth", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
