/*
 * Wraps a disposable as a suspend call that disposes it when invoked.
 */
package com.mitedex.connect.domain.state.device

import io.reactivex.disposables.Disposable

internal class DisposeSubscription(private val disposable: Disposable) {
    suspend operator fun invoke() {
        disposable.dispose()
    }
}
