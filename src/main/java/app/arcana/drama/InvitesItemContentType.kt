/*
 * Turns a per-invite-code content-type function into a lookup by list index.
 */
package app.arcana.drama

class InvitesItemContentType<T: Any?>(
    private val contentType: (InviteCode) -> T?,
    private val items: List<InviteCode>
) : (Int) -> T? {
    override fun invoke(index: Int): T? {
        // An index outside items throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
