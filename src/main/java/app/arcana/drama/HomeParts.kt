/*
 * Provides the home screen's building blocks: a titled horizontal row for lazy items, poster and
 * ranked cards, a continue-watching card and an update prompt. Poster and RankCard both navigate
 * to "series/<slug>" on tap, and ContinueItem reuses Poster for its image. The pin and hide
 * actions on continue cards go straight to Store by series slug. The update card asks Updater
 * whether it may install, and otherwise sends the user to the system setting.
 */
package app.arcana.drama

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage

@Composable
fun PosterRow(title: String, onSeeAll: (() -> Unit)? = null, content: LazyListScope.() -> Unit) {
    Column(Modifier.padding(top = 14.dp)) {
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the title take the free width, so the optional see-all button stays
            // at the end.
            Text(title, Modifier.weight(1f), color = DTextHi, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // The see-all button appears only when a handler is passed.
            if (onSeeAll != null) TextButton(onClick = onSeeAll) { Text(stringResource(R.string.see_all), color = gold) }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            content = content,
        )
    }
}

@Composable
fun Poster(
    series: Series,
    nav: NavController,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 2f / 3f,
    showTitle: Boolean = true,
) {
    // The click handler is on the whole column, so both the image and the title open the series.
    Column(modifier.clickable { nav.navigate("series/${series.slug}") }) {
        // Clipping comes before the background, which keeps the elevated placeholder colour inside
        // the rounded corners while the image is loading or missing.
        AsyncImage(
            model = series.poster,
            contentDescription = series.title,
            modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio).clip(RoundedCornerShape(10.dp)).background(elevated),
            contentScale = ContentScale.Crop,
        )
        if (showTitle) Text(
            series.title, Modifier.padding(top = 4.dp), color = DTextHi, fontSize = 12.sp,
            maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun RankCard(rank: Int, series: Series, nav: NavController, modifier: Modifier, showViews: Boolean) {
    Box(
        modifier.clip(RoundedCornerShape(12.dp)).background(card)
            .clickable { nav.navigate("series/${series.slug}") },
    ) {
        AsyncImage(
            model = series.poster,
            contentDescription = series.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The gradient darkens the bottom of the poster so the rank and title stay readable over
        // it.
        Row(
            Modifier.align(Alignment.BottomStart).fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))))
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text("$rank", color = gold, fontSize = 40.sp, lineHeight = 40.sp, fontWeight = FontWeight.ExtraBold)
            Column(Modifier.weight(1f).padding(start = 6.dp, bottom = 4.dp)) {
                Text(
                    series.title, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 2, overflow = TextOverflow.Ellipsis,
                )
                val v = series.views
                if (showViews && v != null) {
                    // The million branch starts at 999,950 because from there the K form would
                    // round up to "1000.0K". So 999,950 shows 1.0M, 12,345 shows 12.3K and 999
                    // shows 999.
                    val n = when {
                        v >= 999_950 -> "%.1fM".format(v / 1e6)
                        v >= 1_000 -> "%.1fK".format(v / 1e3)
                        else -> "$v"
                    }
                    Text("👁 $n", color = DTextLo, fontSize = 11.sp)
                }
            }
        }
    }
}

@Composable
fun ContinueItem(pr: Progress, nav: NavController, modifier: Modifier) {
    Column(modifier) {
        // At 16:10 the poster draws no title of its own; the single-line title below takes its
        // place.
        Poster(pr.series, nav, Modifier.fillMaxWidth(), aspectRatio = 16f / 10f, showTitle = false)
        Text(
            pr.series.title, Modifier.padding(top = 4.dp), color = DTextHi, fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        Text(stringResource(R.string.ep_n, pr.episode), color = DTextLo, fontSize = 11.sp)
        Row {
            val pad = PaddingValues(horizontal = 6.dp)
            // Pin and hide act on the series slug through Store. The label follows pr.pinned as it
            // was passed in.
            TextButton({ Store.togglePin(pr.series.slug) }, contentPadding = pad) {
                Text(stringResource(if (pr.pinned) R.string.unpin else R.string.pin), color = gold, fontSize = 12.sp)
            }
            TextButton({ Store.hideFromContinue(pr.series.slug) }, contentPadding = pad) {
                Text(stringResource(R.string.hide_continue), color = DTextLo, fontSize = 12.sp)
            }
        }
    }
}

@Composable
fun UpdateCard(app: LatestApp, modifier: Modifier) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier.fillMaxWidth().clip(shape).background(card).border(1.dp, gold, shape).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.update_ready, app.version_name), color = DTextHi, fontWeight = FontWeight.Bold)
        // When installs are allowed, the card installs directly. Otherwise it explains the
        // permission and opens the setting.
        if (Updater.canInstall()) {
            GoldButton({ Updater.installNow() }) { Text(stringResource(R.string.update_install_now)) }
        } else {
            Text(stringResource(R.string.update_need_perm), color = DTextLo, fontSize = 13.sp)
            GoldButton({
                // ACTION_MANAGE_UNKNOWN_APP_SOURCES with this package's URI opens the per-app
                // install permission setting. runCatching drops the exception when no activity
                // handles the intent.
                runCatching {
                    context.startActivity(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")),
                    )
                }
            }) { Text(stringResource(R.string.update_allow)) }
        }
        // The extra note appears only when Updater.isSelfInstaller() returns true.
        if (Updater.isSelfInstaller()) Text(stringResource(R.string.update_on_exit), color = muted, fontSize = 12.sp)
    }
}
