/*
 * Tests the series page and the player it launches. The page starts PlayerActivity with a 0-based
 * episode index, which Robolectric only records, so the test builds the player by hand from the
 * captured intent and reads the URL its WebView last loaded. Episode pages follow the stub's
 * watch/slug/season/episode path. A third test calls the player's static blocklist check directly.
 */
package app.arcana.drama

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.view.children
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun scroll(m: SemanticsMatcher) =
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(m)

    /**
     * Waits up to 10 s for a match, scrolls the main vertical scroller to it, opens the first
     * match and then waits for the series page's episodes heading.
     */
    private fun open(m: SemanticsMatcher) {
        rule.waitUntil(10_000) { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        scroll(m)
        rule.onAllNodes(m).onFirst().performClick()
        rule.waitText(str(R.string.episodes))
    }

    /**
     * Pops the next started intent. The -1 default makes a missing index extra fail, and tapping
     * episode 5 gives 4.
     */
    private fun started(index: Int) = shadowOf(rule.activity).nextStartedActivity.also {
        assertEquals(PlayerActivity::class.java.name, it.component?.className)
        assertEquals(index, it.getIntExtra("index", -1))
    }

    /**
     * Searches the view tree depth-first for the first WebView.
     */
    private fun View.web(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.web() }

    // Hero → page (watch_first), grid opens player; continue row → page (continue_ep), play → player, next is recorded
    @Test fun seriesPageAndPlayer() {
        open(hasContentDescription("Ivory Gate"))
        rule.waitText(str(R.string.watch_first))
        rule.onNodeWithText("Ivory Gate").assertExists()
        scroll(hasText("8"))
        rule.onNodeWithText("5").performClick()
        started(4)
        runBlocking { Api.progress(ProgressBody("ivory-gate", 1, 2)) }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        // This is the continue-row card: the same poster next to an ep_n label for episode 2.
        open(hasContentDescription("Ivory Gate") and hasAnySibling(hasText(str(R.string.ep_n, 2))))
        // Progress on episode 2 makes play continue with 3, which is index 2 below. In
        // lastEpisode, progress on 8 keeps 8.
        rule.waitText(str(R.string.continue_ep, 3))
        rule.onNodeWithText(str(R.string.continue_ep, 3)).performClick()
        val player = Robolectric.buildActivity(PlayerActivity::class.java, started(2)).setup().get()
        rule.waitForIdle()
        val web = player.window.decorView.web()!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/watch/ivory-gate/1/3"))
        rule.onNodeWithText(str(R.string.next)).performClick()
        rule.waitForIdle()
        rule.waitUntil(10_000) {
            // Next is expected to record episode 4 on the server.
            runBlocking { Api.library() }.`continue`.any { it.slug == "ivory-gate" && it.episode == 4 }
        }
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/watch/ivory-gate/1/4"))
    }

    // Progress on the last episode: play continues it, and the player has no next
    @Test fun lastEpisode() {
        runBlocking { Api.progress(ProgressBody("ivory-gate", 1, 8)) }
        open(hasContentDescription("Ivory Gate"))
        rule.waitText(str(R.string.continue_ep, 8))
        rule.onNodeWithText(str(R.string.continue_ep, 8)).performClick()
        Robolectric.buildActivity(PlayerActivity::class.java, started(7)).setup()
        rule.onNodeWithText(str(R.string.next)).assertIsNotEnabled()
        rule.onNodeWithText(str(R.string.last_ep)).assertExists()
    }

    // Blocklist: listed hosts and their subdomains get an empty response, others none
    @Test fun blocklist() {
        PlayerActivity.loadBlocklist(stub.ctx)
        assertEquals(0, PlayerActivity.blockedResponse("https://blocked.test/ad.js")!!.data.readBytes().size)
        // Matching covers subdomains and ignores letter case in the host.
        assertNotNull(PlayerActivity.blockedResponse("http://x.Ads.Example.net/a"))
        assertNull(PlayerActivity.blockedResponse("https://notblocked.test/"))
        // The stub server's own pages must never be blocked.
        assertNull(PlayerActivity.blockedResponse(stub.stub.url + "watch/ivory-gate/1/1"))
    }
}
