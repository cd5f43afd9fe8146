/*
 * Holds a source string and its page URL; kotlinx.serialization uses the property names as keys.
 */
package app.arcana.drama

import kotlinx.serialization.Serializable

@Serializable
data class EpSource(val source: String, val page_url: String)
