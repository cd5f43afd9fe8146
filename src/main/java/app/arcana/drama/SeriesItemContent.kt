/*
 * Builds the header block of a series detail screen inside a lazy grid item: a full-bleed poster
 * backdrop with back and favorite buttons, a framed poster with title and metadata, an optional
 * play button, the description and an episodes heading. The class only carries values supplied by
 * its creator, and Content reads them while composing. Clicks hand off to nav,
 * Store.toggleFavorite and PlayerActivity.open. Because the episode count and the player launch
 * both read eps.value, a new list in that state changes the count shown and the list that is
 * passed to the player.
 */
package app.arcana.drama

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage

internal class SeriesItemContent(
    val next: Episode?,
    val context: Context,
    val series: Series,
    val nav: NavController,
    val fav: Boolean,
    val eps: MutableState<List<Episode>>,
    val prog: LastEp?
) {
    @Composable
    fun LazyGridItemScope.Content() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // hero with big poster backdrop that fades into the page background
            val poster = series.poster
            Box(
                Modifier
                    .then(
                        // bleed out of the page margin for a full-bleed hero
                        Modifier.layout { measurable, constraints ->
                            val bleed = 12.dp.roundToPx()
                            // The child is measured wider than the slot by one bleed on each side,
                            // with min and max width set to the same value. For example, with a
                            // maxWidth of 360px and a bleed of 24px, the child is forced to
                            // exactly 408px wide.
                            val placeable = measurable.measure(
                                constraints.copy(
                                    minWidth = constraints.maxWidth + bleed * 2,
                                    maxWidth = constraints.maxWidth + bleed * 2
                                )
                            )
                            // Reporting only the parent's maxWidth keeps the surrounding layout
                            // unaware of the extra width. Placing the child at -bleed lets it
                            // overflow equally on both sides.
                            layout(constraints.maxWidth, placeable.height) {
                                placeable.place(-bleed, 0)
                            }
                        }
                    )
                    .height(270.dp)
            ) {
                // The backdrop is drawn at half opacity and cropped from the top center, so the
                // top of the poster stays visible in the 270dp band.
                AsyncImage(
                    poster,
                    null,
                    Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.TopCenter,
                    alpha = 0.5f
                )
                // The gradient goes from 35% to fully opaque bg, so the bottom edge of the hero
                // blends into the page. It has to come after the image to cover it.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                0f to bg.copy(alpha = 0.35f),
                                0.55f to bg.copy(alpha = 0.70f),
                                1f to bg
                            )
                        )
                )
                // Box stacks its children in order, so these controls are drawn above both the
                // backdrop and the gradient.
                Row(Modifier.fillMaxWidth().padding(10.dp)) {
                    RoundIcon(onClick = { nav.popBackStack() }) {
                        MainActivity.back()
                    }
                    Spacer(Modifier.weight(1f))
                    RoundIcon(onClick = { Store.toggleFavorite(series) }) {
                        // The icon shows the fav value this object was built with. It changes only
                        // when the caller supplies a new fav after the store toggles.
                        FavoriteToggleIcon(fav)
                    }
                }
                Row(
                    Modifier.align(Alignment.BottomStart).padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    val shape = RoundedCornerShape(12.dp)
                    // In this chain shadow comes before clip, so the glow is not cut off. The
                    // background fills the rounded area while the image loads, and the border
                    // reuses the same shape.
                    AsyncImage(
                        poster,
                        series.title,
                        Modifier
                            .width(112.dp)
                            .aspectRatio(2f / 3f)
                            .shadow(18.dp, shape, ambientColor = gold, spotColor = gold)
                            .clip(shape)
                            .background(elevated)
                            .border(1.5.dp, gold, shape),
                        contentScale = ContentScale.Crop
                    )
                    Column(Modifier.padding(bottom = 4.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(
                            series.title,
                            fontWeight = FontWeight.ExtraBold,
                            fontSize = 20.sp,
                            lineHeight = 24.sp,
                            maxLines = 3,
                            overflow = TextOverflow.Ellipsis
                        )
                        PlatformText(series.platform_slug)
                        // listOfNotNull drops the parts that do not apply. With 12 episodes,
                        // dubbed set and 2 alt_sources, the line joins the plural for 12, the
                        // dubbed string and n_sources with 3. The +1 counts the main source along
                        // with the alternatives.
                        Text(
                            listOfNotNull(
                                pluralStringResource(R.plurals.n_episodes, eps.value.size, eps.value.size),
                                if (series.dubbed) stringResource(R.string.dubbed) else null,
                                if (series.alt_sources.isNotEmpty()) stringResource(R.string.n_sources, series.alt_sources.size + 1) else null
                            ).joinToString(" · "),
                            color = muted,
                            fontSize = 12.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            // cta
            if (next != null) {
                // The button is composed only when next is non-null, so PlayerActivity.open always
                // receives a real episode together with the full current episode list.
                GoldButton(
                    {
                        PlayerActivity.open(
                            context,
                            series,
                            next,
                            eps.value
                        )
                    },
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                ) {
                    ContinueWatchingLabel(prog, next)
                }
            }
            // A description that is null or contains this marker phrase is treated as absent, and
            // no text is shown.
            val overview = series.description?.takeIf { !it.contains("konu özeti henüz") }
            if (overview != null) {
                Text(overview, color = Color(0xFFC9C9D3), fontSize = 13.sp, lineHeight = 19.sp)
            }
            Text(stringResource(R.string.episodes), fontWeight = FontWeight.Bold, fontSize = 17.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
