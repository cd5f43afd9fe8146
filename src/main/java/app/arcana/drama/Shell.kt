/*
 * Decides between the sign-in screen and the signed-in shell, based on whether Session.token is
 * null. Signed in, it shows a scaffold with three bottom tabs over a NavHost of string routes. It
 * may also show a dialog asking whether to move or delete the old local store. The effect keyed on
 * Session.token reruns whenever the token value changes between compositions. It refreshes the
 * legacy count that drives the dialog. HomeTopBar is the top row used by the home screen: invites,
 * categories, a language menu and logout.
 */
package app.arcana.drama

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import kotlinx.coroutines.launch

/**
 * Builds a path that fits the "platform/{slug}" route declared in the NavHost below.
 */
object Router {
    fun platform(slug: String) = "platform/$slug"
}

/**
 * label is a string resource id, resolved when the bar is drawn.
 */
private class Tab(val route: String, val label: Int, val icon: ImageVector)

@Composable
fun Shell() {
    val scope = rememberCoroutineScope()
    /**
     * Number of items in the old local store. Zero hides the dialog.
     */
    var legacy by remember { mutableIntStateOf(0) }
    // After sign-in (or at start when signed in): ask about the old local store. The library is loaded by
    // HomeScreen, the first screen after sign-in, each time it resumes.
    LaunchedEffect(Session.token) {
        // Signed out: skip the store query. The sign-in branch below renders instead.
        if (Session.token == null) return@LaunchedEffect
        legacy = Store.legacyCount()
    }
    if (Session.token == null) {
        SignInScreen()
        return
    }
    /**
     * Both buttons zero legacy before launching their resolve call, so the dialog closes
     * immediately. Dismissing the dialog by other means only zeroes it and runs neither call.
     */
    if (legacy > 0) AlertDialog(
        onDismissRequest = { legacy = 0 },
        title = { Text(stringResource(R.string.legacy_title)) },
        text = { Text(stringResource(R.string.legacy_text, legacy)) },
        confirmButton = {
            TextButton({ legacy = 0; scope.launch { resolveLegacyTrue() } }) { Text(stringResource(R.string.legacy_move)) }
        },
        dismissButton = {
            TextButton({ legacy = 0; scope.launch { resolveLegacyFalse() } }) { Text(stringResource(R.string.legacy_delete)) }
        },
    )
    val nav = rememberNavController()
    /**
     * This is the route pattern, not the filled path. On "series/{slug}" or "browse?…", no tab
     * equals it and none is highlighted.
     */
    val current = nav.currentBackStackEntryAsState().value?.destination?.route
    val tabs = listOf(
        Tab("home", R.string.tab_discover, Icons.Default.Home),
        Tab("search", R.string.tab_search, Icons.Default.Search),
        Tab("favorites", R.string.tab_favorites, Icons.Default.Favorite),
    )
    Scaffold(bottomBar = {
        NavigationBar(containerColor = card) {
            tabs.forEach { t ->
                NavigationBarItem(
                    selected = current == t.route,
                    onClick = { nav.navigate(t.route) { popUpTo("home"); launchSingleTop = true } },
                    icon = { Icon(t.icon, contentDescription = null) },
                    label = { Text(stringResource(t.label)) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = bg, selectedTextColor = gold, indicatorColor = gold,
                        unselectedIconColor = muted, unselectedTextColor = muted,
                    ),
                )
            }
        }
    }) { padding ->
        NavHost(nav, startDestination = "home", modifier = Modifier.padding(padding)) {
            composable("home") { HomeDestination(nav)(this, it) }
            // Optional query arguments: a bare "browse" gets mode "all" and sort "title". tag may
            // be absent, and is then null.
            composable(
                "browse?mode={mode}&sort={sort}&tag={tag}",
                arguments = listOf(
                    navArgument("mode") { type = NavType.StringType; defaultValue = "all" },
                    navArgument("sort") { type = NavType.StringType; defaultValue = "title" },
                    navArgument("tag") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { BrowseDestination(nav)(this, it) }
            composable("categories") { CategoriesDestination(nav)(this, it) }
            composable("favorites") { FavoritesDestination(nav)(this, it) }
            composable("invites") { InvitesDestination(nav)(this, it) }
            // Route filled in by Router.platform.
            composable("platform/{slug}") { PlatformDestination(nav)(this, it) }
            composable("search") { SearchDestination(nav)(this, it) }
            composable("series/{slug}") { SeriesDestination(nav)(this, it) }
        }
    }
}

/**
 * Walks the ContextWrapper chain down to its Activity. It returns null if the chain ends in any
 * other context.
 */
private tailrec fun Context.activity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.activity()
    else -> null
}

@Composable
private fun BarButton(label: Int, onClick: () -> Unit) =
    TextButton(onClick, contentPadding = PaddingValues(horizontal = 8.dp)) { Text(stringResource(label), color = ink) }

@Composable
fun HomeTopBar(nav: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var menu by remember { mutableStateOf(false) }
    // Closes the menu and stores the language code. It then recreates the hosting activity, when
    // one is found, so the screen is rebuilt.
    fun setLang(code: String) {
        menu = false
        Lang.set(code)
        context.activity()?.recreate()
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(R.drawable.arcana_glyph), contentDescription = null, modifier = Modifier.size(32.dp))
        Spacer(Modifier.weight(1f))
        // Opens the "invites" route declared in Shell's NavHost; the next button opens
        // "categories" the same way.
        BarButton(R.string.invites_title) { nav.navigate("invites") }
        BarButton(R.string.categories) { nav.navigate("categories") }
        Box {
            BarButton(R.string.language) { menu = true }
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                DropdownMenuItem(text = { Text(stringResource(R.string.lang_en)) }, onClick = { setLang("en") })
                DropdownMenuItem(text = { Text(stringResource(R.string.lang_tr)) }, onClick = { setLang("tr") })
            }
        }
        // Session.clear runs only after Api.logout returns inside the launched coroutine.
        BarButton(R.string.logout) { scope.launch { Api.logout(); Session.clear() } }
    }
}
