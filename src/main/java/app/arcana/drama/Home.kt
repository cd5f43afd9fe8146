/*
 * Serializable holder of three Series lists; any list missing on decode defaults to empty.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class Home(
    val trend: List<Series> = emptyList(),
    val top10: List<Series> = emptyList(),
    val latest: List<Series> = emptyList()
)
