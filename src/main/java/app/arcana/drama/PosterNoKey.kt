package app.arcana.drama

// Default content type: every poster item shares the same (null) type.
internal object PosterNoKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument, so every item gets the same type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
