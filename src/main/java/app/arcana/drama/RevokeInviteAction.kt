package app.arcana.drama

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RevokeInviteAction(
    private val scope: CoroutineScope, private val code: InviteCode,
    private val data: MutableState<Invites?>, private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // A failed revoke is ignored; the list is reloaded either way.
            runCatching { Api.revokeInvite(code.code) }
            // Runs only after the revoke call returns or throws, so the reloaded list reflects the
            // revoke.
            invitesScreenLoad(scope, data, error)
        }
    }
}
