package app.arcana.drama

/**
 * Returns null for any item, giving every item the same content type.
 */
object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
