package app.arcana.drama

class EntryValueComparator<T> : Comparator<MutableMap.MutableEntry<T & Any, String>> {

    override fun compare(o1: MutableMap.MutableEntry<T & Any, String>, o2: MutableMap.MutableEntry<T & Any, String>): Int {
        val a = o1.value
        val b = o2.value
        // Orders entries by their string value only; keys never affect order.
        return compareValues(a, b)
    }
}
