/*
 * Turns a per-invite-code key function into a lookup by list index.
 */
package app.arcana.drama

class InvitesItemKey(
    private val key: (InviteCode) -> Any,
    private val items: List<InviteCode>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
