package app.arcana.drama

import kotlinx.serialization.Serializable

/** Body of favorites+progress to import. */
@Serializable
data class ImportBody(
    val favorites: List<String>,
    val progress: List<ImportItem>,
)
