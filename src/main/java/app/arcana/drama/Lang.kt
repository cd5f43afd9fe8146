/*
 * Saves the UI language in the "settings" preferences and applies it as a locale. wrap must run
 * before set or str, because it sets the context they read.
 */
package app.arcana.drama

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object Lang {
    private lateinit var app: Context

    private val prefs get() = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Any stored value other than "tr" maps to "en".
     */
    val code: String get() = if (::app.isInitialized && prefs.getString("lang", "en") == "tr") "tr" else "en"

    fun set(lang: String) {
        prefs.edit().putString("lang", lang).apply()
    }

    // Kayıtlı dili yerel ayar olarak uygulayan bir bağlam döndürür.
    fun wrap(base: Context): Context {
        app = base.applicationContext ?: base
        val config = Configuration(base.resources.configuration)
        config.setLocale(Locale(code))
        return base.createConfigurationContext(config)
    }

    /**
     * Builds a new localized context on each call, so a later set takes effect here.
     */
    fun str(id: Int, vararg args: Any): String = wrap(app).getString(id, *args)
}
