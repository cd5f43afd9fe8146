/*
 * Defines the app's fixed palette as top-level colors. D90HTheme maps them onto a dark Material 3
 * color scheme and wraps its content in a full-size surface on bg with ink as the content color.
 */
package app.arcana.drama

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * These values are also used directly by widgets and bars outside the theme, e.g. GoldButton and
 * the bottom navigation.
 */
val gold = Color(0xFFE8B04A)
val bg = Color(0xFF0B0B0F)
val card = Color(0xFF17171E)
val elevated = Color(0xFF1E1E27)
val line = Color(0xFF2A2A35)
val ink = Color(0xFFEDEDF2)
val muted = Color(0xFF8C8C99)
val good = Color(0xFF4CC38A)
val bad = Color(0xFFE5484D)
val DTextHi = Color(0xFFF5F5F7)
val DTextLo = Color(0xFFA0A0AB)

@Composable
fun D90HTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = gold, onPrimary = bg, secondary = gold, onSecondary = bg,
            background = bg, onBackground = ink, surface = bg, onSurface = ink,
            surfaceVariant = card, onSurfaceVariant = muted,
            surfaceContainer = card, surfaceContainerHigh = elevated,
            outline = line, outlineVariant = line, error = bad,
        )
    ) {
        // The Surface fills the screen so content starts on bg, and children inherit ink as their
        // default text color.
        Surface(Modifier.fillMaxSize(), color = bg, contentColor = ink) { content() }
    }
}
