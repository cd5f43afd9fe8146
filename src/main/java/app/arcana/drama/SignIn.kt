/*
 * Shows one form that signs in or, once switched to register mode, creates an account first and
 * then signs in with the same username and password. In register mode it also asks for a name and
 * an invite code. The code is sent to the server after typing pauses, and the result goes to
 * InviteStatusText. The button disables itself while a request runs. Any thrown error's message
 * appears beneath the button.
 */
package app.arcana.drama

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * hint 0 means no placeholder. masked shows the password transformation instead of plain text.
 */
@Composable
private fun AuthField(
    value: String,
    onChange: (String) -> Unit,
    label: Int,
    hint: Int = 0,
    masked: Boolean = false,
) = OutlinedTextField(
    value = value,
    onValueChange = onChange,
    modifier = Modifier.fillMaxWidth(),
    label = { Text(stringResource(label)) },
    placeholder = { if (hint != 0) Text(stringResource(hint)) },
    visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None,
    singleLine = true,
    shape = FieldShape,
    colors = fieldColors(),
)

@Composable
fun SignInScreen() {
    val scope = rememberCoroutineScope()
    var register by remember { mutableStateOf(false) }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Kept as a holder, not a delegated var, because InviteStatusText receives the holder itself.
    val inviteInfo = remember { mutableStateOf<InviteCheck?>(null) }
    // Checked 300 ms after typing stops; a new keystroke cancels the pending check.
    LaunchedEffect(code) {
        delay(300)
        // Blank input and a failed check both end as null. The code is trimmed before it is sent.
        inviteInfo.value = if (code.isBlank()) null else runCatching { Api.checkInvite(code.trim()) }.getOrNull()
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.arcana_glyph), contentDescription = null, modifier = Modifier.size(64.dp))
        Text(stringResource(if (register) R.string.auth_register_sub else R.string.auth_login_sub), color = muted)
        AuthField(username, { username = it }, R.string.auth_username, R.string.auth_username_hint)
        AuthField(password, { password = it }, R.string.auth_password, R.string.auth_password_hint, masked = true)
        // The name and code fields appear only when registering. Their text is kept when switching
        // back to sign-in.
        if (register) {
            AuthField(name, { name = it }, R.string.auth_name_label)
            AuthField(code, { code = it }, R.string.auth_invite_label)
            InviteStatusText(inviteInfo)()
        }
        // busy is set before the coroutine starts, so the button is disabled on the next frame and
        // a second tap cannot queue another request.
        GoldButton(
            onClick = {
                busy = true
                error = null
                scope.launch {
                    val u = username.trim()
                    // Register and login share one runCatching. If register throws, login is
                    // skipped. The message, or the exception's toString when there is none, is
                    // shown.
                    runCatching {
                        if (register) Api.register(u, password, name.trim(), code.trim())
                        Session.set(Api.login(u, password))
                    }.onFailure { error = it.message ?: it.toString() }
                    // Reached on both success and failure, which re-enables the button.
                    busy = false
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !busy,
        ) { Text(stringResource(if (register) R.string.auth_register else R.string.auth_login)) }
        error?.let { Text(it, color = bad) }
        // Switching mode clears the old error but keeps the typed fields.
        TextButton({ register = !register; error = null }) {
            Text(stringResource(if (register) R.string.auth_to_login else R.string.auth_to_register), color = gold)
        }
    }
}
