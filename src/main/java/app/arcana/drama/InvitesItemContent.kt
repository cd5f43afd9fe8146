/*
 * Renders one row of the invite list. The class is built once with shared inputs and then called
 * for each index from a lazy list item. Each row shows the code, an optional note and the waiting
 * time from expires_at minus now, plus share and revoke buttons. The revoke action receives the
 * screen's data and error states.
 */
package app.arcana.drama

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

class InvitesItemContent(
    private val items: List<InviteCode>,
    private val rowMod: Modifier,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val now: Long,
    private val data: MutableState<Invites?>,
    private val error: MutableState<String?>
) {
    // One invite row: the code, its note and remaining time, then share and revoke buttons.
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items; an out-of-range index throws.
        val code = items[index]
        Row(rowMod, verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    code.code,
                    color = gold,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
                // When a note is present, it gets an arrow prefix and is joined to the waiting
                // text with a middle dot. For example, note team gives "→ team · waiting text"; a
                // null note leaves only the waiting text.
                Text(
                    listOfNotNull(
                        code.note?.let { "\u2192 $it" },
                        stringResource(R.string.invites_waiting, leftText(code.expires_at - now))
                    ).joinToString(" \u00b7 "),
                    color = muted,
                    fontSize = 12.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // remember keeps the same action object as the click handler across recompositions
            // until context or code changes.
            TextButton(onClick = remember(context, code) { ShareInviteAction(code, context) }) {
                Text(stringResource(R.string.share))
            }
            // Keyed on scope and code only; data and error are handed to the action when it is
            // created.
            TextButton(onClick = remember(coroutineScope, code) {
                RevokeInviteAction(coroutineScope, code, data, error)
            }) {
                Text(stringResource(R.string.invites_revoke))
            }
        }
    }
}
