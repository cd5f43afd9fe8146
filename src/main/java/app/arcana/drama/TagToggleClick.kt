package app.arcana.drama

import androidx.compose.runtime.MutableState

class TagToggleClick(
    private val tag: Tag,
    private val selectedTag: MutableState<String?>
) : Function0<Unit> {

    override fun invoke() {
        // Clicking the already selected tag deselects it; any other tag replaces it.
        selectedTag.value = if (selectedTag.value == tag.slug) null else tag.slug
    }
}
