package app.arcana.drama

// Maps an item index to the key computed for the item at that index.
internal class PosterKey(private val key: Function1<Any?, Any?>, private val items: kotlin.collections.List<Any?>) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // p1 must index into items, or the list lookup throws.
        return key(items[p1])
    }
}
