/*
 * Builds each list key by passing the index and its Platform to key.
 */
package app.arcana.drama

private class ItemsIndexedKeyLambda(private val key: (Int, Platform) -> Any?, private val items: List<Platform>) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? = key(index, items[index])
}
