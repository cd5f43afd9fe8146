package app.arcana.drama

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class BrowseDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Throws IllegalArgumentException when the entry has no argument bundle at all.
        val arguments = requireNotNull(entry.arguments)
        // Mode and sort must be present or this throws; a missing tag passes through as null,
        // meaning no tag filter.
        BrowseScreen(
            nav,
            requireNotNull(arguments.getString("mode")),
            requireNotNull(arguments.getString("sort")),
            arguments.getString("tag"),
        )
    }
}
