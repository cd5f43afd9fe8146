/*
 * Plays one series' episodes in a WebView inside a separate activity. open encodes the series and
 * the episode list as JSON extras with a start index. onCreate decodes them, finishes when they
 * are missing or empty, and hands them to PlayerScreen. The WebView's client answers requests to
 * hosts on an asset blocklist with an empty response. After each page load it also injects a
 * script that reports the first video's position every five seconds through PlayerBridge to Store.
 * PlayerScreen tracks the episode index and the chosen source, saves progress on each episode
 * change, and reloads the page only when the target URL changes.
 */
package app.arcana.drama

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.ByteArrayInputStream

class PlayerActivity : ComponentActivity() {

    override fun attachBaseContext(base: Context) {
        // The base context passes through Lang.wrap before the activity uses it.
        super.attachBaseContext(Lang.wrap(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Store and Session are initialised here, before any content uses them.
        Store.init(this)
        Session.init(this)
        if (blocked.isEmpty()) loadBlocklist(this) // started alone: MainActivity has not loaded it
        val series = intent.getStringExtra("series")?.let { Json.decodeFromString(Series.serializer(), it) }
        val episodes = intent.getStringExtra("episodes")
            ?.let { Json.decodeFromString(ListSerializer(Episode.serializer()), it) }
        // Missing extras or an empty episode list close the activity at once.
        if (series == null || episodes.isNullOrEmpty()) { finish(); return }
        // An out-of-range index is clamped: with 5 episodes, 7 becomes 4 and -1 becomes 0.
        val start = intent.getIntExtra("index", 0).coerceIn(0, episodes.size - 1)
        setContent { D90HTheme { PlayerScreen(series, episodes, start) { finish() } } }
    }

    companion object {
        /**
         * Marked volatile because request interception reads it off the main thread. loadBlocklist
         * replaces the whole set rather than changing it in place.
         */
        @Volatile var blocked: Set<String> = emptySet()

        fun open(context: Context, series: Series, episode: Episode, episodes: List<Episode>) {
            // An episode missing from the list is played alone.
            val list = if (episode in episodes) episodes else listOf(episode)
            val intent = Intent(context, PlayerActivity::class.java)
                .putExtra("series", Json.encodeToString(Series.serializer(), series))
                .putExtra("episodes", Json.encodeToString(ListSerializer(Episode.serializer()), list))
                .putExtra("index", list.indexOf(episode))
            // Without an Activity as the starting context, the intent needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Each line is trimmed and lowercased, and blank lines and lines starting with # are
         * dropped. Any failure to read the asset gives an empty set.
         */
        fun loadBlocklist(context: Context) {
            blocked = runCatching {
                context.assets.open("blocklist.txt").bufferedReader().useLines { lines ->
                    lines.map { it.trim().lowercase() }.filter { it.isNotEmpty() && !it.startsWith("#") }.toSet()
                }
            }.getOrDefault(emptySet())
        }

        /** An empty response when the URL's host is a blocked host or a subdomain of one, else null. */
        internal fun blockedResponse(url: String): WebResourceResponse? {
            // A URL without a host is never blocked.
            val host = Uri.parse(url).host?.lowercase() ?: return null
            // The leading dot in the suffix check matches only whole labels. With "cdn.test"
            // blocked, "a.cdn.test" is blocked but "xcdn.test" is not.
            val hit = blocked.any { host == it || host.endsWith(".$it") }
            // Returning a response makes the WebView use this empty body instead of fetching the
            // URL. Null lets the request load normally.
            return if (hit) WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0))) else null
        }
    }
}

/** Added to the page as "ArcanaPlayer"; reports the video position of the episode shown at call time. */
internal class PlayerBridge(private val slug: String, private val current: () -> Episode) {
    @JavascriptInterface
    fun position(pos: Double, dur: Double) {
        // WebView invokes JavascriptInterface methods on a background thread, not the main one.
        val ep = current()
        Store.reportPosition(slug, ep.season, ep.episode, pos, dur)
    }
}

/**
 * The window flag stops repeated onPageFinished calls within one page from starting a second
 * timer. Every 5 seconds the first video element reports its time and duration, skipped while the
 * duration is 0 or NaN.
 */
private const val POSITION_JS = "if(!window.__arcana){window.__arcana=1;setInterval(function(){" +
    "var v=document.querySelector('video');if(v&&v.duration)ArcanaPlayer.position(v.currentTime,v.duration);},5000);}"

@Composable
private fun PlayerScreen(series: Series, episodes: List<Episode>, start: Int, onBack: () -> Unit) {
    var index by remember { mutableIntStateOf(start) }
    val ep = episodes[index]
    // The source choice is keyed by index, so a new episode starts again at its first source.
    var src by remember(index) { mutableIntStateOf(0) }
    // When there is no source at that position, the episode's own page URL is used.
    val url = ep.sources.getOrNull(src)?.page_url ?: ep.page_url
    val failed = remember { mutableStateOf(false) }
    // The bridge reads this value, so it sees the latest episode even though the WebView is
    // created once.
    val current by rememberUpdatedState(ep)
    // Progress is saved each time the index changes, including for the first episode shown.
    LaunchedEffect(index) { Store.setProgress(series, ep.season, ep.episode) }
    // A new URL clears the failure flag before it loads.
    LaunchedEffect(url) { failed.value = false }
    Column(Modifier.fillMaxSize().background(bg).systemBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RoundIcon(onClick = onBack) { MainActivity.back() }
            Column {
                Text(series.title, fontWeight = FontWeight.Bold, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.ep_label, ep.episode), color = gold, fontSize = 12.sp)
                    Text(stringResource(R.string.ep_of, index + 1, episodes.size), color = muted, fontSize = 12.sp)
                }
            }
        }
        // Source chips appear only when there is more than one source.
        if (ep.sources.size > 1) {
            Text(stringResource(R.string.choose_source), color = muted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp))
            Row(
                Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                ep.sources.forEachIndexed { i, s -> GoldChip(selected = i == src, onClick = { src = i }, label = s.source) }
            }
        }
        Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            AndroidView(
                factory = { ctx ->
                    WebView(ctx).apply {
                        // JavaScript is needed by the page and by the position script. DOM storage
                        // and gesture-free playback let video pages start on their own.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.mediaPlaybackRequiresUserGesture = false
                        addJavascriptInterface(PlayerBridge(series.slug) { current }, "ArcanaPlayer")
                        webViewClient = object : WebViewClient() {
                            // Called for every request, including the page itself. A null result
                            // lets the request proceed.
                            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?) =
                                request?.url?.let { PlayerActivity.blockedResponse(it.toString()) }

                            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                                // Only main-frame errors mark the page as failed; errors in
                                // images, scripts and other subresources are ignored.
                                if (request?.isForMainFrame == true) failed.value = true
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                view?.evaluateJavascript(POSITION_JS, null)
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxSize(),
                onRelease = { it.destroy() },
                // The tag holds the URL last asked for, so redirects don't cause a reload.
                update = { if (it.tag != url) { it.tag = url; it.loadUrl(url) } }
            )
            // The failure message is laid over the WebView, centred in the box.
            if (failed.value) Text(stringResource(R.string.source_failed), color = bad, modifier = Modifier.padding(16.dp))
        }
        Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // Each step changes the index, which resets the source and restarts the progress and
            // failure effects.
            StepButton(index > 0, R.string.prev, R.string.first_ep) { index-- }
            StepButton(index < episodes.size - 1, R.string.next, R.string.last_ep) { index++ }
        }
    }
}

// Disabled at the end of the list, with the muted end text under it.
@Composable
private fun StepButton(enabled: Boolean, label: Int, endText: Int, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        GoldButton(onClick = onClick, enabled = enabled) { Text(stringResource(label), fontWeight = FontWeight.Bold) }
        if (!enabled) Text(stringResource(endText), color = muted, fontSize = 12.sp)
    }
}
