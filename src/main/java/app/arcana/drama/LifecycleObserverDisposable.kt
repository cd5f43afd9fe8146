/*
 * Wraps a lifecycle observer as a Compose disposable effect result whose dispose removes that
 * observer from the owner's lifecycle.
 */
package app.arcana.drama

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(private val lifecycle: LifecycleOwner, private val obs: LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() { lifecycle.lifecycle.removeObserver(obs) }
}
