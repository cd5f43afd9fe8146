package app.arcana.drama

import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.arcana.stub.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp")
class CatalogueTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val all by lazy { runBlocking { Api.series().items.map { it.title } } }

    private fun shown() = rule.onAllNodes(SemanticsMatcher("title") { n -> n.config.getOrNull(Text).orEmpty().any { it.text in all } })
        .fetchSemanticsNodes().sortedWith(compareBy({ it.positionInRoot.y }, { it.positionInRoot.x })).map { it.config[Text][0].text }

    /** The grid shows exactly these titles, in this order. */
    private fun grid(vararg t: String) {
        runCatching { rule.waitUntil(10_000) { shown() == t.toList() } }
        assertEquals(t.toList(), shown())
    }

    private fun click(text: String) { rule.waitText(text); rule.onNodeWithText(text).performClick() }
    private fun favs() = runBlocking { Api.library() }.favorites.map { it.slug }
    private fun heart() {
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(str(R.string.favorite)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(str(R.string.favorite)).performClick()
    }

    // Top 10 "see all" opens browse by views; mode and sort chips map to the server's filter and order.
    @Test fun browseByModeAndSort() {
        click(str(R.string.see_all))
        grid("Frost Ledger", "Black Lantern", "Ivory Gate", "Dune Song", "Kings of Salt", "Hollow Pines",
            "Copper Crown", "Emerald Vow", "Jade River", "Amber Harbor", "Golden Hour", "Lunar Tide")
        click(str(R.string.browse_dub))
        grid("Frost Ledger", "Ivory Gate", "Kings of Salt", "Copper Crown", "Amber Harbor")
        rule.onNodeWithText(str(R.string.n_series, 5)).assertExists()
        click(str(R.string.sort_views)) // the selected sort toggles back to title order
        grid("Amber Harbor", "Copper Crown", "Frost Ledger", "Ivory Gate", "Kings of Salt")
        click(str(R.string.browse_sub)); click(str(R.string.sort_new))
        grid("Lunar Tide", "Golden Hour", "Emerald Vow", "Dune Song", "Hollow Pines", "Black Lantern", "Jade River")
        rule.onNodeWithText(str(R.string.n_series, 7)).assertExists()
    }

    // A tag lists only its series, tapping it again or "All" resets, the filter narrows the chips.
    @Test fun categoriesByTag() {
        click(str(R.string.categories))
        grid(*all.toTypedArray())
        click("Crime")
        grid("Black Lantern", "Frost Ledger", "Hollow Pines")
        click("Crime")
        grid(*all.toTypedArray())
        click("History")
        grid("Copper Crown", "Ivory Gate", "Jade River", "Kings of Salt")
        click(str(R.string.all_categories))
        grid(*all.toTypedArray())
        rule.onNodeWithText(str(R.string.categories_search)).performTextInput(" an")
        rule.waitUntil { rule.onAllNodesWithText("Crime").fetchSemanticsNodes().isEmpty() }
        listOf("Romance", "Fantasy", str(R.string.all_categories)).forEach { rule.onNodeWithText(it).assertExists() }
        listOf("Comedy", "History").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }

    // A home pill opens its platform (its pill first and selected); another pill switches platform.
    @Test fun platformPage() {
        click("Prime Video")
        grid("Dune Song", "Frost Ledger", "Hollow Pines", "Kings of Salt")
        rule.onNodeWithText("Prime Video").assertIsSelected()
        rule.onNodeWithText("Netflix").assertIsNotSelected()
        assert(rule.onNodeWithText("Prime Video").fetchSemanticsNode().positionInRoot.x <
            rule.onNodeWithText("Netflix").fetchSemanticsNode().positionInRoot.x)
        click("Netflix")
        grid("Amber Harbor", "Black Lantern", "Emerald Vow", "Jade River", "Lunar Tide")
        rule.waitText("Prime Video") // the pills load apart from the grid
        rule.onNodeWithText("Netflix").assertIsSelected()
        rule.onNodeWithText("Prime Video").assertIsNotSelected()
    }

    // Search: matches, no match, and a server outage shows the error whose retry loads once it is back.
    @Test fun searchStates() {
        click(str(R.string.tab_search))
        rule.waitText(str(R.string.search_hint))
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput(" gate ")
        grid("Ivory Gate")
        field.performTextReplacement("zzz")
        rule.waitText(str(R.string.grid_empty))
        stub.stub.stop()
        field.performTextReplacement("lantern")
        click(str(R.string.retry)) // the server is still down: the error stays
        rule.waitText(str(R.string.grid_error))
        stub.stub = StubServer(BuildConfig.API_BASES.split(",").last().toHttpUrl().port).also { it.start() }
        click(str(R.string.retry))
        grid("Black Lantern")
    }

    // The heart adds to the favourites tab and the server's library, and removes from both.
    @Test fun favouriteToggle() {
        click(str(R.string.tab_search))
        rule.onNodeWithText(str(R.string.search_hint)).performTextInput("amber")
        click("Amber Harbor")
        heart()
        click(str(R.string.tab_favorites))
        grid("Amber Harbor")
        rule.waitUntil(10_000) { favs() == listOf("amber-harbor") }
        click("Amber Harbor")
        heart()
        click(str(R.string.tab_favorites))
        rule.waitText(str(R.string.favorites_empty))
        rule.waitUntil(10_000) { favs().isEmpty() }
    }
}
