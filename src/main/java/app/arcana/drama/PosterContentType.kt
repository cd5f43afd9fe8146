package app.arcana.drama

// Maps an item index to the content type computed for the item at that index.
internal class PosterContentType(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // index must lie within items, or the list lookup throws.
        return contentType(items[index])
    }
}
