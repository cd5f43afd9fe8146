/*
 * Turns a per-series key function into a key lookup by list index.
 */
package app.arcana.drama

private class ScreenItemKeyAt(
    private val key: (Series) -> Any?,
    private val items: List<Series>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
