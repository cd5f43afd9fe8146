/*
 * Key function returning null for every series it is given.
 */
package app.arcana.drama

private object NullItemKey : (Series) -> Any? {

    override fun invoke(item: Series): Any? {
        return null
    }
}
