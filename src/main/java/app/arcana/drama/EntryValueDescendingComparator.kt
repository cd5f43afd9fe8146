package app.arcana.drama

// Orders map entries by their Int value, largest first
class EntryValueDescendingComparator<T> : Comparator<Any?> {
    /**
     * Swapped arguments give descending order; null values sort last, non-Int values throw.
     */
    override fun compare(a: Any?, b: Any?): Int {
        val aValue = (a as Map.Entry<*, *>).value as Int?
        val bValue = (b as Map.Entry<*, *>).value as Int?
        return compareValues(bValue, aValue)
    }
}
