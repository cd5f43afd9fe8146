/*
 * Renders one lazy-list cell as a PlatformPill for the Platform at that index.
 */
package app.arcana.drama

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class PlatformPillItemContent(private val items: List<Platform>, private val nav: NavController) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    val p = items[index]
    // Only index 0 is shown as selected. A tap navigates to the route built from that platform's
    // slug.
    PlatformPill(platform = p, selected = index == 0, onClick = { nav.navigate("platform/${p.slug}") })
  }
}
