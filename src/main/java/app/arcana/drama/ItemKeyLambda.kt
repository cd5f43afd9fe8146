package app.arcana.drama

class ItemKeyLambda(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    /**
     * Maps a list index to its item's key; out-of-range indices throw.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
