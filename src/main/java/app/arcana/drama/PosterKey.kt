package app.arcana.drama

// Maps an item index to the key computed for the item at that index.
internal class PosterKey(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // index must lie within items, or the list lookup throws.
        return key(items[index])
    }
}
