/*
 * Defines an unchecked-style exception whose only content is its message text.
 */
package app.arcana.drama

class ApiError(message: String) : Exception(message)
