/*
 * Turns an item-based content-type function into a lookup by list index.
 */
package app.arcana.drama

class IndexedContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
