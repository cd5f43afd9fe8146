/*
 * Calls Store.resolveLegacy(false), and runCatching discards any exception it throws.
 */
package app.arcana.drama

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.resolveLegacyFalse() {
  runCatching {
    Store.resolveLegacy(false)
  }
}
