package app.arcana.drama

import kotlinx.serialization.Serializable

/**
 * `alt_sources`: bu dizinin diğer kaynakları.
 *
 * `lang`: dizinin dili; "tr" varsayılan.
 */
@Serializable
data class Series(
    val slug: String,
    val title: String,
    val poster: String? = null,
    val platform_slug: String? = null,
    val episode_count: Int? = null,
    val dubbed: Boolean = false,
    val description: String? = null,
    val views: Long? = null,
    val tags: List<String> = emptyList(),
    val lang: String = "tr",
    val alt_sources: List<String> = emptyList(),
    val seasons: Int? = null,
)
