/*
 * Renders one lazy-list row listing the expired invite codes in small muted text, inserted into a
 * formatted string resource.
 */
package app.arcana.drama

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

internal class InvitesExpiredItem(private val invites: Invites) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The codes are comma-joined, so two codes read as "A1, B2".
        Text(
            stringResource(R.string.invites_expired, invites.expired.joinToString(", ") { it.code }),
            color = muted, fontSize = 12.sp,
        )
    }
}
