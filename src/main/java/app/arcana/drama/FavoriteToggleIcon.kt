/*
 * Draws the favorite heart, whose icon and tint both follow one flag.
 */
package app.arcana.drama

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Сердечко: закрашено = в «Избранном», контур = нет. */
@Composable
internal fun FavoriteToggleIcon(fav: Boolean) {
    // The content description is the same in both states, so only the icon and the tint, gold or
    // ink, change with fav.
    Icon(
        if (fav) Icons.Default.Favorite else Icons.Outlined.FavoriteBorder,
        contentDescription = stringResource(R.string.favorite),
        tint = if (fav) gold else ink,
    )
}
