/*
 * Disposal result for a DisposableEffect: when the effect leaves composition or restarts, it
 * unregisters the observer from the owner's lifecycle.
 */
package app.arcana.drama

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class RemoveObserverOnDispose(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
