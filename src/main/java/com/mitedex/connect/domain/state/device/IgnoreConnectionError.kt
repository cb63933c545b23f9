/*
 * Error consumer that drops every throwable without logging or rethrowing it.
 */
package com.mitedex.connect.domain.state.device

import io.reactivex.functions.Consumer

internal object IgnoreConnectionError : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
