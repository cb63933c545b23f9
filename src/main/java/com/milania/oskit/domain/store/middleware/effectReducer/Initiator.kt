/*
 * A sealed set of three cases holding nothing, a ReKotlin Action, or an Effect.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

sealed class Initiator {
    object None : Initiator()
    data class Action(val action: org.rekotlin.Action) : Initiator()
    data class Effect(val effect: com.milania.oskit.domain.store.middleware.effectReducer.Effect) : Initiator()
}
