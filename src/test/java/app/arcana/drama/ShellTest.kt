/*
 * Tests the app shell: sign-out, how 401 replies affect the session, language switching, and
 * moving on to the next API base when one fails.
 */
package app.arcana.drama

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test fun startsOnHomeAndSignsOut() {
        rule.waitText(str(R.string.row_trend))
        click(str(R.string.logout))
        rule.waitText(str(R.string.auth_login_sub))
        assertNull(Session.token)
    }

    // A 401 on auth/ keeps the session; one on me/ (token ended on the server) clears it and shows sign-in.
    @Test fun sessionEndedReturnsToSignIn() {
        rule.waitText(str(R.string.row_trend))
        // A wrong password on auth/login must not clear the stored token.
        runCatching { runBlocking { Api.login("demo", "bad") } }
        assertNotNull(Session.token)
        runBlocking { Api.logout() }
        // Logout removed the token on the stub while the app still holds it. This library call
        // under me/ therefore gets a 401 and fails with the localized err_session text.
        val e = runCatching { runBlocking { Api.library() } }.exceptionOrNull()
        assertEquals(str(R.string.err_session), e?.message)
        rule.waitText(str(R.string.auth_login_sub))
    }

    @Test fun switchesToTurkish() {
        rule.waitText(str(R.string.row_trend))
        rule.onNodeWithText("Discover").assertExists()
        click(str(R.string.language)); click("Türkçe")
        rule.waitText("Keşfet")
    }

    @Test fun failsOverToNextBase() {
        val f = Api::class.java.getDeclaredField("current").apply { isAccessible = true }
        // Index 0 is the first API base. The stub listens only on the port of the last base, so a
        // call started here must fail over.
        f.setInt(Api, 0)
        runBlocking { Api.home() }
        assertEquals(1, f.getInt(Api))
    }
}
