package app.arcana.drama

// Maps an item index to the content type computed for the item at that index.
internal class PosterContentType(private val contentType: Function1<Any?, Any?>, private val items: kotlin.collections.List<Any?>) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // p1 must index into items, or the list lookup throws.
        return contentType(items[p1])
    }
}
