package app.arcana.drama

object Lang {
    private lateinit var app: android.content.Context

    private val prefs get() = app.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE)

    /**
     * Before wrap has run, and for any stored value but "tr", this is "en".
     */
    val code: String get() = if (::app.isInitialized && prefs.getString("lang", "en") == "tr") "tr" else "en"

    fun set(lang: String) {
        prefs.edit().putString("lang", lang).apply()
    }

    // Kayıtlı dili yerel ayar olarak uygulayan bir bağlam döndürür.
    fun wrap(base: android.content.Context): android.content.Context {
        app = base.applicationContext ?: base
        val config = android.content.res.Configuration(base.resources.configuration)
        config.setLocale(java.util.Locale(code))
        return base.createConfigurationContext(config)
    }

    /**
     * Needs an earlier wrap call, or reading app throws as uninitialized.
     */
    fun str(id: Int, vararg args: Any): String = wrap(app).getString(id, *args)
}
