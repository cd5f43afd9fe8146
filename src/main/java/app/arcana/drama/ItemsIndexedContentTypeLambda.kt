/*
 * Maps each index to a null content type; an out-of-range index throws.
 */
package app.arcana.drama

private class ItemsIndexedContentTypeLambda(private val items: List<Platform>) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
