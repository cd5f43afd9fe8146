/*
 * Calls Store.resolveLegacy(true), and runCatching discards any exception it throws.
 */
package app.arcana.drama

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.resolveLegacyTrue() {
  runCatching {
    Store.resolveLegacy(true)
  }
}
