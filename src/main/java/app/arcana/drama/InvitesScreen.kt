/*
 * Shows the user's invite codes and their status. On entry the screen starts one load into its
 * data and error states. It shows a status while there is an error or no data, and otherwise lists
 * the summary card, the input row, open codes, used codes and expired codes. invitesScreenLoad is
 * the single loader: retry and the input row both call it, and a success always clears the error.
 */
package app.arcana.drama

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches on the caller's scope. A success replaces the data and clears the error, while a
 * failure keeps the old data and stores the message, or an empty string when there is none.
 */
fun invitesScreenLoad(scope: CoroutineScope, data: MutableState<Invites?>, error: MutableState<String?>) {
    scope.launch {
        runCatching { Api.invites() }
            .onSuccess { data.value = it; error.value = null }
            .onFailure { error.value = it.message ?: "" }
    }
}

fun invitesScreenShare(context: Context, code: InviteCode) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_share_text, code.code))
    val chooser = Intent.createChooser(intent, context.getString(R.string.invite_share_title))
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(chooser)
}

@Composable
fun InvitesScreen(nav: NavController) {
    val data = remember { mutableStateOf<Invites?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val note = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    LaunchedEffect(Unit) { invitesScreenLoad(scope, data, error) }
    // The time is taken again only when the data changes, so the countdowns in the card and rows
    // stay fixed until the next load.
    val now = remember(data.value) { System.currentTimeMillis() }
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            RoundIcon(onClick = { nav.popBackStack() }) { MainActivity.back() }
            Text(stringResource(R.string.invites_title), fontWeight = FontWeight.Bold, fontSize = 20.sp)
        }
        val inv = data.value
        val err = error.value
        when {
            // An error wins even when older data exists. Retry clears the error first, so with no
            // data yet the status switches to the loading text.
            err != null || inv == null -> LoadStatus(err, { error.value = null; invitesScreenLoad(scope, data, error) })
            else -> LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item { InvitesCard(inv, now) }
                item {
                    InvitesInputRow(inv, scope, note, busy, load = { invitesScreenLoad(scope, data, error) },
                        share = { ShareInviteAction(it, context)() })
                }
                if (inv.open.isNotEmpty()) item { Text(stringResource(R.string.invites_open), fontWeight = FontWeight.Bold) }
                val row = InvitesItemContent(inv.open, Modifier.fillMaxWidth(), context, scope, now, data, error)
                // Open codes are keyed by their code, so rows keep their state when the list
                // changes.
                items(inv.open.size, key = { inv.open[it].code }) { i -> row(this, i) }
                item { InvitesUsedItem(inv)(this) }
                if (inv.used.isEmpty()) item { Text(stringResource(R.string.invites_none_used), color = muted) }
                items(inv.used) { c ->
                    Column {
                        // After the arrow comes the user's name, else the username, else nothing.
                        Text("${c.code} \u2192 ${c.used_by_name ?: c.used_by_username ?: ""}")
                        // A null rewarded flag shows no status line at all.
                        when (c.rewarded) {
                            true -> Text(stringResource(R.string.invites_rewarded), color = muted, fontSize = 12.sp)
                            false -> Text(stringResource(R.string.invites_first_ep), color = muted, fontSize = 12.sp)
                            null -> {}
                        }
                    }
                }
                if (inv.expired.isNotEmpty()) item { InvitesExpiredItem(inv)(this) }
            }
        }
    }
}
