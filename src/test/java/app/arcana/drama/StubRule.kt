package app.arcana.drama

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import app.arcana.stub.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.rules.ExternalResource

/** A fresh stub server on the port of the last API base (the first may be a closed one); signs "demo" in if asked. */
@Suppress("UNCHECKED_CAST")
class StubRule(private val signedIn: Boolean = true) : ExternalResource() {
    lateinit var stub: StubServer
    private lateinit var applier: ObserverHandle
    val ctx: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        // Compose applies state written outside composition through a static dispatcher that stops for good when an
        // earlier test ends with its post pending (Robolectric resets the looper between tests); apply from a handler here.
        val main = Handler(Looper.getMainLooper())
        val apply = Runnable { Snapshot.sendApplyNotifications() }
        applier = Snapshot.registerGlobalWriteObserver { if (!main.hasCallbacks(apply)) main.post(apply) }
        Snapshot.sendApplyNotifications()
        stub = StubServer(BuildConfig.API_BASES.split(",").last().toHttpUrl().port).also { it.start() }
        Lang.wrap(ctx); Store.init(ctx); Session.init(ctx); Updater.init(ctx); Store.reset()
        // No update offered from an earlier test: Updater is a process singleton.
        (Updater::class.java.getDeclaredField("readyState").apply { isAccessible = true }.get(null) as MutableState<Any?>).value = null
        if (signedIn) runBlocking { Session.set(Api.login("demo", "demo1234")); Store.refresh() }
    }

    override fun after() { applier.dispose(); stub.stop() }
}

fun ComposeTestRule.waitText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun str(id: Int, vararg args: Any): String = Lang.str(id, *args)
