/*
 * Draws a chip that clears the shared tag selection, the counterpart to choosing a single tag.
 */
package app.arcana.drama

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

class AllCategoriesItem(private val selectedTag: MutableState<String?>) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Shows as selected only while the selection is null, and clicking resets it to null.
        GoldChip(
            selected = selectedTag.value == null,
            onClick = { selectedTag.value = null },
            label = stringResource(R.string.all_categories))
    }
}
