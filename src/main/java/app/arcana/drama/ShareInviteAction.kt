/*
 * Wraps sharing one invite code as a no-argument callback that delegates to invitesScreenShare.
 */
package app.arcana.drama

import android.content.Context

internal class ShareInviteAction(private val code: InviteCode, private val context: Context) : () -> Unit {
    override fun invoke() = invitesScreenShare(context, code)
}
