/*
 * Lets the user create an invite code with an optional note. Tapping the button sets the shared
 * busy flag and calls Api.createInvite on the supplied scope. On success it clears the note,
 * triggers load and passes the new code to share; on failure it shows the exception message in a
 * toast. Because note and busy are caller-owned states, any other composable reading them sees the
 * same values.
 */
package app.arcana.drama

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Note field and create button; [load] refreshes the invites list, [share] hands the new code on. */
@Composable
fun InvitesInputRow(
    inv: Invites,
    scope: CoroutineScope,
    note: MutableState<String>,
    busy: MutableState<Boolean>,
    load: () -> Unit,
    share: (InviteCode) -> Unit,
) {
    val context = LocalContext.current
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Every change is cut to its first 40 characters, so longer pasted text is truncated
        // rather than rejected.
        OutlinedTextField(
            value = note.value,
            onValueChange = { note.value = it.take(40) },
            modifier = Modifier.weight(1f),
            label = { Text(stringResource(R.string.invites_note_label)) },
            singleLine = true,
            shape = FieldShape,
            colors = fieldColors(),
        )
        // The button is disabled while a request runs, and when no invites are left unless the
        // account is unlimited. busy is set in the click handler itself, before the coroutine
        // starts, so the button turns off on the next recomposition.
        GoldButton(
            onClick = {
                busy.value = true
                scope.launch {
                    // A blank or whitespace-only note is sent as null rather than as text.
                    runCatching { Api.createInvite(note.value.takeIf { n -> n.isNotBlank() }) }
                        .onSuccess { code ->
                            note.value = ""
                            load()
                            share(code)
                        }
                        .onFailure { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() }
                    // This runs after either outcome. The note is kept on failure, so the user can
                    // retry with the same text.
                    busy.value = false
                }
            },
            enabled = !busy.value && (inv.unlimited || inv.left > 0),
        ) { Text(stringResource(R.string.invites_create)) }
    }
}
