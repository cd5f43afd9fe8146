/*
 * Tests the self-update flow against the stub server, whose app/latest and apk replies each case
 * sets, and UpdateReceiver's handling of installer status broadcasts. Updater is a process
 * singleton, so the tests read its state, such as pendingConfirm, directly.
 */
package app.arcana.drama

import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import java.io.File
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    // A newer APK with a bad digest is deleted and offered nowhere; a verified one shows the card and installs
    @Test fun updateCardAndInstall() {
        val pm = stub.ctx.packageManager
        val apk = File(stub.ctx.cacheDir, "update.apk")
        val bytes = "apk 1.0.5".toByteArray()
        // Lets the package manager report that this app may request installs.
        shadowOf(pm).setCanRequestPackageInstalls(true)
        // Version 27 is newer than the stub's default 26. The given digest cannot match the bytes,
        // so Updater is expected to log a warning and delete the download.
        stub.stub.setApp(27, "1.0.5", bytes, sha256 = "00"); Updater.check(force = true)
        rule.waitUntil(5000) { ShadowLog.getLogsForTag("DiziUpdater").any { it.type == Log.WARN } }
        assertFalse(apk.exists())
        rule.onNodeWithText(str(R.string.update_ready, "1.0.5")).assertDoesNotExist()
        // No digest is given, so the stub sends the real SHA-256 of the bytes.
        stub.stub.setApp(27, "1.0.5", bytes); Updater.check(force = true)
        rule.waitText(str(R.string.update_ready, "1.0.5"))
        assertArrayEquals(bytes, apk.readBytes())
        rule.onNodeWithText(str(R.string.update_install_now)).performClick()
        // Installing opens exactly one installer session, for this app's package.
        assertEquals(stub.ctx.packageName, pm.packageInstaller.allSessions.single().appPackageName)
    }

    // UpdateReceiver: a confirmation the installer asks for starts at once in front, else on the next onResume
    @Test fun installerConfirmation() {
        val sa = shadowOf(rule.activity)
        fun ask(status: Int) {
            stub.ctx.sendBroadcast(Intent(stub.ctx, UpdateReceiver::class.java).putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(Intent.EXTRA_INTENT, Intent("confirm")))
            rule.waitForIdle()
        }
        ask(PackageInstaller.STATUS_PENDING_USER_ACTION)
        assertEquals("confirm", sa.nextStartedActivity?.action)
        // Moving to CREATED takes the activity out of the foreground, so confirmations must wait.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ask(PackageInstaller.STATUS_FAILURE)
        assertNull(Updater.pendingConfirm)
        // While the activity is in the background, a confirmation is stored rather than started,
        // until the activity reaches RESUMED.
        ask(PackageInstaller.STATUS_PENDING_USER_ACTION)
        assertNull(sa.nextStartedActivity)
        assertNotNull(Updater.pendingConfirm)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals("confirm", sa.nextStartedActivity?.action)
        assertNull(Updater.pendingConfirm)
    }
}
