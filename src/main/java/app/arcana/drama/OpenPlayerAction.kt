/*
 * Click callback opening PlayerActivity for a series and episode; the episode list is read from
 * its state when invoked, so it is current.
 */
package app.arcana.drama

import android.content.Context
import androidx.compose.runtime.MutableState

internal class OpenPlayerAction(
    private val context: Context,
    private val series: Series,
    private val episode: Episode,
    private val episodesState: MutableState<List<Episode>>,
) : () -> Unit {

    override fun invoke() {
        PlayerActivity.open(context, series, episode, episodesState.value)
    }
}
