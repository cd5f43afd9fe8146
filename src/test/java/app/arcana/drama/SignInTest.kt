/*
 * Sign-in and registration tests start signed out against the stub server. They check which screen
 * follows each attempt, what errors are shown, and what a new user or imported data looks like on
 * the server. The legacy helper seeds local data in an older preferences format before signing in,
 * then returns the server library after the user picks move or delete.
 */
package app.arcana.drama

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0) val stub = StubRule(signedIn = false)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun type(label: Int, text: String) = rule.onNodeWithText(str(label)).performTextInput(text)
    private fun click(label: Int) = rule.onNodeWithText(str(label)).performClick()
    /**
     * Advances the test clock 400 ms after typing an invite code, before the screen's answer to
     * that code is awaited.
     */
    private fun code(c: String) { type(R.string.auth_invite_label, c); rule.mainClock.advanceTimeBy(400) }
    /**
     * Buttons lower down are scrolled into view before the click.
     */
    private fun far(label: Int) = rule.onNodeWithText(str(label)).performScrollTo().performClick()
    private fun signIn() {
        type(R.string.auth_username, "demo"); type(R.string.auth_password, "demo1234"); click(R.string.auth_login)
    }

    @Test fun startsOnSignInAndSignsIn() {
        rule.onNodeWithText(str(R.string.auth_login_sub)).assertExists()
        signIn()
        rule.waitText(str(R.string.row_trend))
    }

    // A bad invite code shows invalid and the server's refusal; a wrong password shows the server's detail.
    @Test fun errorsStayOnSignIn() {
        click(R.string.auth_to_register)
        // The invites test lists OLDCODE1 as expired. Registering with it anyway brings back the
        // stub's 400 detail.
        type(R.string.auth_username, "neo"); type(R.string.auth_password, "nope"); code("OLDCODE1")
        rule.waitText(str(R.string.auth_invite_invalid))
        far(R.string.auth_register)
        rule.waitText("Invalid invite code")
        far(R.string.auth_to_login)
        // Replaces the typed username. The password stays nope, so login gets the stub's 401 text.
        rule.onNodeWithText(str(R.string.auth_username)).performTextReplacement("demo")
        click(R.string.auth_login)
        rule.waitText("Wrong username or password")
        assertNull(Session.token)
    }

    @Test fun registersWithInvite() {
        click(R.string.auth_to_register)
        type(R.string.auth_username, "neo"); type(R.string.auth_password, "neo12345")
        // The leading space does no harm, because the stub trims and uppercases codes before
        // lookup.
        type(R.string.auth_name_label, "Neo"); code(" welcome1")
        rule.waitText(str(R.string.auth_invite_valid, "Demo"))
        far(R.string.auth_register)
        rule.waitText(str(R.string.row_trend))
        assertEquals("Neo", Session.user?.name)
    }

    private fun legacy(button: Int): Library {
        val s = """{"slug":"black-lantern","title":"Black Lantern"}"""
        // Data in the old local format: one favorite and one progress entry, which is the 2 the
        // prompt should show.
        stub.ctx.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putString("favorites", "[$s]")
            .putString("progress", """[{"series":$s,"season":1,"episode":3,"at":5}]""").commit()
        signIn()
        rule.waitText(str(R.string.legacy_text, 2))
        click(button)
        rule.waitUntil(10_000) { Store.legacyCount() == 0 }
        return runBlocking { Api.library() }
    }

    @Test fun legacyMoveImports() {
        val lib = legacy(R.string.legacy_move)
        assertEquals(listOf("black-lantern"), lib.favorites.map { it.slug })
        assertEquals(3, lib.`continue`.single().episode)
    }

    @Test fun legacyDeleteDrops() = assertEquals(0, legacy(R.string.legacy_delete).favorites.size)
}
