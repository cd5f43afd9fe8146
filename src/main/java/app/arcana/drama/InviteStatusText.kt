package app.arcana.drama

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

class InviteStatusText(private val inviteInfo: MutableState<InviteCheck?>) {

    @Composable
    operator fun invoke() {
        val info = inviteInfo.value
        // Null means no check has run yet, so a hint shows; a valid check names the inviter, or an
        // empty string when none is known.
        val msg = when {
            info == null -> stringResource(R.string.auth_invite_hint)
            !info.valid -> stringResource(R.string.auth_invite_invalid)
            else -> stringResource(R.string.auth_invite_valid, info.inviter ?: "")
        }
        // Uses the same null, valid and invalid split as the message, so the text and its color
        // always agree.
        val color = when {
            info == null -> muted
            info.valid -> good
            else -> bad
        }
        Text(msg, color = color)
    }
}
