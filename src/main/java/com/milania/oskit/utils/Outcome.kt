package com.milania.oskit.utils

/**
 * An Outcome represents the result of some operation. The Outcome can represent different types
 * of results depending on its different subclasses. These subclasses are: [Ok], [Error]
 *
 *
 * Usage:
 *  Outcome used with a when expression to represent if the operation resulted in an Ok or Error state
 *
 *
 *      val result = ...
 *      when(result) {
 *          is Outcome.Ok<*> -> { }
 *          is Outcome.Error -> { }
 *      }
 *
 */
public sealed class Outcome<out T> {
    public data class Ok<T>(public val value: T) : Outcome<T>()

    /**
     * Typed as Outcome<Nothing> so that, through out variance, one Error fits any Outcome<T>.
     */
    public data class Error(public val error: Any) : Outcome<Nothing>()

    public companion object {
        /** Instantiate an Outcome from a lambda. An Outcome.Ok will be returned if the operation doesn't error. */
        public inline fun <T> tryBlock(block: () -> T): Outcome<T> {
            // Only Exception is caught: other Throwables propagate, and a CancellationException
            // becomes an Error.
            return try {
                Outcome.Ok(block())
            } catch (err: Exception) {
                Outcome.Error(err)
            }
        }

    }
}
