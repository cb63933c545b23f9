/*
 * Groups an RxJava stream into lists, each ending with the item that satisfies the boundary
 * predicate. BufferUntil is applied through lift and creates one BufferWhileSubscriber per
 * subscription, which collects items and flushes each finished batch downstream.
 */
package com.rentenia.sdk.android.utils

import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver

internal class BufferUntil<T>(val boundaryPredicate: Function<T, Boolean>) : ObservableOperator<List<T>, T> {
    override fun apply(observer: Observer<in List<T>>): Observer<in T> {
        return BufferWhileSubscriber(observer)
    }

    inner class BufferWhileSubscriber(private val downstream: Observer<in List<T>>) : DisposableObserver<T>() {
        val buffer: MutableList<T> = ArrayList()
        private var isComplete: Boolean = false

        override fun onStart() {
            downstream.onSubscribe(this)
        }

        override fun onNext(t: T) {
            // The item is added before the predicate test, so a boundary item closes its own
            // batch. With the predicate x == 0, input 1,2,0,3,0 yields [1,2,0] and then [3,0].
            buffer.add(t)
            if (!isDisposed)
                if (this@BufferUntil.boundaryPredicate.apply(t)) {
                    // Emit a copy, the buffer is reused for the next batch
                    if (this.buffer.isNotEmpty())
                        downstream.onNext(ArrayList(buffer))
                    buffer.clear()
                }
        }

        override fun onError(e: Throwable) {
            if (!isDisposed && !isComplete)
                downstream.onError(e)
        }

        override fun onComplete() {
            // Items that arrived after the last boundary still go out as one final list before
            // completion.
            if (this.buffer.isNotEmpty())
                downstream.onNext(buffer)
            downstream.onComplete()
            isComplete = true
        }
    }
}
