package app.arcana.drama

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class SeriesDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The bundle and the slug are both required; if either is missing, this throws
        // IllegalArgumentException before the screen is shown.
        val slug = requireNotNull(entry.arguments).getString("slug")
        SeriesScreen(nav, requireNotNull(slug))
    }
}
