/*
 * An RxJava predicate that is true only for the Disconnected connection state; every other state
 * fails it.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.MitedexConnectionState
import io.reactivex.functions.Predicate

private object DisconnectedStatePredicate : Predicate<MitedexConnectionState> {
    override fun test(it: MitedexConnectionState): Boolean =
        it == MitedexConnectionState.Disconnected
}
