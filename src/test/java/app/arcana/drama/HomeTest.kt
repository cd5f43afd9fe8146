/*
 * Robolectric tests of the home and discover screens, run against the stub server that StubRule
 * (order 0) starts and signs demo into before the activity rule (order 1) launches MainActivity.
 * Expected titles and seeded progress come from calls to Api. Pin and hide changes made in the UI
 * are checked both in the local Store and, by polling, on the server.
 */
package app.arcana.drama

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The outermost scrollable list: it can scroll to an index and has no ancestor that can, so
     * nested horizontal rows are skipped.
     */
    private fun list() = rule.onNode(hasScrollToIndexAction() and !hasAnyAncestor(hasScrollToIndexAction()))

    // Trending titles in the hero and the ranked row; a platform pill; top 10 "see all" → browse by views
    @Test fun homeRowsAndLinks() {
        val trend = runBlocking { Api.home() }.trend.map { it.title }
        rule.waitText(str(R.string.row_trend))
        rule.onNode(hasContentDescription(trend[0]) and !hasText(trend[0])).assertExists()
        // Each ranked card merges a 1-based rank, the title and a 👁 substring into one node.
        trend.take(2).forEachIndexed { i, t -> rule.onNode(hasText("${i + 1}") and hasText(t) and hasText("👁", true)).assertExists() }
        rule.onNodeWithText("Prime Video").performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Prime Video") and isSelected()).fetchSemanticsNodes().isNotEmpty() }
        rule.waitText("Dune Song")
        rule.onNodeWithText("Black Lantern").assertDoesNotExist()
        rule.onNodeWithText(str(R.string.tab_discover)).performClick()
        rule.waitText(str(R.string.row_trend))
        list().performScrollToNode(hasText(str(R.string.see_all)))
        rule.onNodeWithText(str(R.string.see_all)).performClick()
        rule.waitText(str(R.string.n_series, 12))
        list().onChildren().filter(hasContentDescription("", true))[0].assert(hasText("Frost Ledger"))
    }

    // Seeded progress shows the continue row; pin moves an entry to the front, hide drops it, here and on the server
    @Test fun continuePinAndHide() {
        runBlocking {
            // The 5 ms pause keeps the two update times apart. The stub sorts continue rows by
            // that millisecond time, newest first, so dune-song leads.
            Api.progress(ProgressBody("black-lantern", 1, 2)); Thread.sleep(5)
            Api.progress(ProgressBody("dune-song", 1, 3)); Store.refresh()
        }
        fun server() = runBlocking { Api.library() }.`continue`
        rule.waitText(str(R.string.row_continue))
        list().performScrollToNode(hasText(str(R.string.pin)))
        // Index 1 is black-lantern's pin, the second card, and pinning it must bring it to the
        // front.
        rule.onAllNodesWithText(str(R.string.pin))[1].performClick()
        rule.onNodeWithText(str(R.string.unpin)).assertExists()
        assertEquals("black-lantern", Store.continueList().first().series.slug)
        rule.waitUntil(5000) { server().any { it.slug == "black-lantern" && it.pinned } }
        val hide = rule.onAllNodesWithText(str(R.string.hide_continue))
        // Of the two hide buttons, the leftmost belongs to the first card, which after pinning is
        // black-lantern.
        hide[hide.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.left }.index].performClick()
        hide.assertCountEquals(1)
        assertEquals(listOf("dune-song"), Store.continueList().map { it.series.slug })
        rule.waitUntil(5000) { server().map { it.slug } == listOf("dune-song") }
    }
}
