/*
 * Compose activity that wraps its base context through Lang, sets up Store, Session and Updater,
 * starts a background blocklist load, then shows Shell inside D90HTheme. Updater also follows the
 * start, stop and resume callbacks.
 */
package app.arcana.drama

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class MainActivity : ComponentActivity() {

    override fun attachBaseContext(base: Context) {
        // attachBaseContext runs before onCreate, so the wrapped context is in place before any
        // resource lookups.
        super.attachBaseContext(Lang.wrap(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These run before setContent, so they are set up before Shell is first composed.
        Store.init(this)
        Session.init(this)
        Updater.init(this)
        loadBlocklistInBackground()
        setContent {
            D90HTheme {
                Shell()
            }
        }
    }

    override fun onStart()  { super.onStart();  Updater.onStart() }
    override fun onStop()   { super.onStop();   Updater.onStop() }

    // Show any update prompt that is still pending.
    override fun onResume() {
        super.onResume()
        Updater.showPendingConfirm(this)
    }

    companion object {
        /** Back arrow for the round back buttons. */
        @Composable
        fun back() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
    }

    // Load the player blocklist off the main thread.
    private fun loadBlocklistInBackground() {
        // A plain thread that nothing waits on, so the UI can appear before the blocklist load
        // finishes.
        Thread { PlayerActivity.loadBlocklist(this) }.start()
    }
}
