/*
 * Content-type function that ignores its argument and always returns null.
 */
package app.arcana.drama

object InvitesNullContentType : (Any?) -> Nothing? {
    override fun invoke(o: Any?): Nothing? {
        return null
    }
}
