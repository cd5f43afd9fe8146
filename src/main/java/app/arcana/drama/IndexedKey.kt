/*
 * Turns an item-based key function into a lookup by list index.
 */
package app.arcana.drama

class IndexedKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
