/*
 * Lays out a titled horizontal row with one continue-watching entry per Progress, each entry 47%
 * as wide as the row and keyed by its series slug.
 */
package app.arcana.drama

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController

@Composable
internal fun ContinueRow(cont: List<Progress>, nav: NavController) {
    PosterRow(stringResource(R.string.row_continue)) {
            // Compose requires unique keys in a lazy list, so two Progress entries for one series
            // would throw.
            items(
                cont,
                key = { it.series.slug },
            ) { p ->
                ContinueItem(
                    pr = p,
                    nav = nav,
                    modifier = Modifier.fillParentMaxWidth(0.47f),
                )
            }
        }
}
