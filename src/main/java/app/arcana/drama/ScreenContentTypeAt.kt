/*
 * Index-to-content-type adapter over a list that may hold null series, which are passed through
 * unchanged.
 */
package app.arcana.drama

private class ScreenContentTypeAt(
    private val contentType: (Series?) -> Any?,
    private val items: List<Series?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
