/*
 * Turns a per-series content-type function into a lookup by list index.
 */
package app.arcana.drama

private class GridContentTypeAt(
    private val contentType: (Series) -> Any?,
    private val items: List<Series>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
