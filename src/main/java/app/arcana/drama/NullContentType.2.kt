package app.arcana.drama

/**
 * Gives every item the same null content type, so all items share one type.
 */
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
