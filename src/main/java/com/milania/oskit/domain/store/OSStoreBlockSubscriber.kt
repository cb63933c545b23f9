/*
 * Adapts a lambda into a subscriber and calls it with each new state.
 */
package com.milania.oskit.domain.store

class OSStoreBlockSubscriber<S>(private val block: (S) -> Unit) : OSStoreSubscriber<S> {
    override fun newState(state: S) {
        block(state)
    }
}
