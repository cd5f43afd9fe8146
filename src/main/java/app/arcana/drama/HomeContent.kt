/*
 * Builds the home screen as a column drawn over an animated background: top bar, an update card
 * when one is ready, a hero section when hero series exist, then a horizontal strip of platform
 * chips. Each chip shows a coloured dot, the platform name and its series count, and navigates to
 * that platform's route on tap. Everything comes from the parameters and Updater.ready; only the
 * parsed dot colours are remembered.
 */
package app.arcana.drama

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import androidx.navigation.NavController

@Composable
internal fun HomeContent(
    hero: List<Series>,
    platforms: List<Platform>,
    nav: NavController,
) {
    // The background uses matchParentSize, so it takes the Column's size without affecting the
    // Box's own size.
    Box {
        LavaBackground(
            Modifier.matchParentSize(),
            active = true,
        )
        Column {
            HomeTopBar(nav = nav)

            // The card appears only while Updater.ready is non-null, and that value becomes the
            // card's first argument.
            Updater.ready?.let {
                UpdateCard(
                    it,
                    Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                )
            }

            // An empty hero list skips the section entirely rather than composing it with nothing.
            if (hero.isNotEmpty()) {
                HeroCoverflow(hero, nav = nav)
            }

            LazyRow(
                Modifier.padding(top = 14.dp, bottom = 4.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keying by slug keeps each chip's remembered colour tied to its platform when the
                // list reorders; duplicate slugs would make Compose throw.
                itemsIndexed(
                    platforms,
                    key = { _, p -> p.slug },
                ) { _, p ->
                    val dot = remember(p.slug) {
                        // toColorInt throws IllegalArgumentException on an unrecognised colour
                        // string; a null colour falls back to the fixed default. Remembering per
                        // slug parses once per chip.
                        p.color?.toColorInt()?.let { Color(it) } ?: Color(0xFF7C8BFF)
                    }
                    // A 999dp radius exceeds any chip height, so both ends round fully into a
                    // pill.
                    val shape = RoundedCornerShape(999.dp)
                    // Clip comes before background and clickable so fill and ripple stay inside
                    // the pill; padding comes last so the padded area is clickable too.
                    Row(
                        Modifier
                            .clip(shape)
                            .background(Color.White.copy(alpha = 0.06f))
                            .border(1.dp, Color.White.copy(alpha = 0.12f), shape)
                            .clickable {
                                nav.navigate(Router.platform(p.slug))
                            }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(dot),
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            p.name,
                            color = DTextHi,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // The leading space separates it from the name.
                        Text(
                            " ${p.series_count}",
                            color = DTextLo,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}
