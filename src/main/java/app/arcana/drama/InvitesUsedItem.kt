/*
 * Renders one lazy-list row with a bold heading that reports how many invites have been used,
 * inserting that count into a string resource.
 */
package app.arcana.drama

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class InvitesUsedItem(private val invites: Invites) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only the count of used invites is shown, not their codes.
        Text(
            stringResource(R.string.invites_used, invites.used.size),
            fontSize = 16.sp, fontWeight = FontWeight.Bold,
        )
    }
}
