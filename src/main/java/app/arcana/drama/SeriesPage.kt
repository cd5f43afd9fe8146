/*
 * Serializable page holding an Int total and a list of Series items.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class SeriesPage(val total: Int, val items: List<Series>)
