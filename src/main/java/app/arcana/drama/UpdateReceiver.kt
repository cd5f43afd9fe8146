/*
 * Handles a PackageInstaller session's status broadcast. Any status other than pending user action
 * is only logged. For a pending one, the system's confirmation intent is pulled out and either
 * launched immediately or kept in Updater.pendingConfirm.
 */
package app.arcana.drama

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log

/** Receives PackageInstaller session status; shows the confirmation screen when the system asks for one. */
class UpdateReceiver : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        // A missing status is read as STATUS_FAILURE, so it is logged rather than acted on.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Log.i("DiziUpdater", "install status $status: " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
            return
        }
        // API 33 and up use the typed getParcelableExtra; older releases use the deprecated form.
        // With no intent present, nothing happens.
        val confirm = (if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            else intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)) ?: return
        // NEW_TASK is required when an activity is started from a receiver's non-activity context.
        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Updater.pendingConfirm = confirm
        // Otherwise MainActivity.onResume shows it through Updater.showPendingConfirm.
        if (Updater.foreground()) {
            Updater.pendingConfirm = null
            // pendingConfirm is already cleared, so a failed launch is not retried later.
            runCatching { context.startActivity(confirm) }
        }
    }
}
