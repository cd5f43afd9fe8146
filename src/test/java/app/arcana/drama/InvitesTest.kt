/*
 * Drives the invites screen against the stub server, which caps each user at 5 invites and counts
 * open, used and expired ones but not revoked ones. Each lookup first scrolls the one scrollable
 * list to the wanted node, since rows out of view may not exist as nodes yet.
 */
package app.arcana.drama

import android.content.Intent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InvitesTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun create(note: String) {
        see(hasText(str(R.string.invites_create)))
        rule.onNodeWithText(str(R.string.invites_note_label)).performTextInput(note)
        rule.onNodeWithText(str(R.string.invites_create)).performClick()
    }

    private fun see(m: SemanticsMatcher) = rule.onNode(hasScrollToIndexAction()).performScrollToNode(m)

    private fun left(n: Int) {
        see(hasText(str(R.string.invites_explain)))
        // The text shows n left out of the stub's cap of 5.
        rule.waitText(str(R.string.invites_left, n, 5))
    }

    // Card count, create with note (list, count, share chooser), create to the cap, revoke, used and expired lists
    @Test fun invitesScreen() {
        rule.waitText(str(R.string.invites_title))
        rule.onNodeWithText(str(R.string.invites_title)).performClick()
        // Two left at the start means the seeded data already gives demo three unrevoked invites.
        rule.waitText(str(R.string.invites_left, 2, 5))
        create("for Ali")
        left(1)
        val code = runBlocking { Api.invites() }.open.single { it.note == "for Ali" }.code
        see(hasText("→ for Ali", substring = true))
        rule.onNodeWithText(code).assertExists()
        val share = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
        create(" ")
        left(0)
        rule.onNodeWithText(str(R.string.invites_create)).assertIsNotEnabled()
        // The blank note was trimmed to null. New invites are appended, so the latest is last.
        assertNull(runBlocking { Api.invites() }.open.last().note)
        see(hasText(code))
        val y = rule.onNodeWithText(code).fetchSemanticsNode().boundsInRoot.center.y
        // All revoke buttons share one label, so the right one is the button whose vertical bounds
        // hold the code's center y.
        rule.onNode(hasText(str(R.string.invites_revoke)) and SemanticsMatcher("in row") { y in it.boundsInRoot.top..it.boundsInRoot.bottom }).performClick()
        // Revoking frees a slot, since revoked invites leave the count.
        left(1)
        rule.onNodeWithText(code).assertDoesNotExist()
        assertTrue(runBlocking { Api.invites() }.open.none { it.code == code })
        see(hasText("USEDCODE → Ayşe"))
        rule.onNodeWithText(str(R.string.invites_used, 1)).assertExists()
        see(hasText(str(R.string.invites_expired, "OLDCODE1")))
    }
}
