package app.arcana.drama

class ItemContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    /**
     * Maps an index to its item's content type; out-of-range indices throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
