package app.arcana.drama

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0) val stub = StubRule(signedIn = false)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startsOnSignInAndSignsIn() {
        rule.onNodeWithText(str(R.string.auth_login_sub)).assertExists()
        rule.onNodeWithText(str(R.string.auth_username)).performTextInput("demo")
        rule.onNodeWithText(str(R.string.auth_password)).performTextInput("demo1234")
        rule.onNodeWithText(str(R.string.auth_login)).performClick()
        rule.waitText(str(R.string.row_trend))
    }
}
