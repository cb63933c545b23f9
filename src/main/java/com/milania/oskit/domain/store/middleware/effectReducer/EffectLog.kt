/*
 * A logged effect with its timestamp, nesting depth, root and direct initiators.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

data class EffectLog(
    val effect: Effect,
    val timestamp: Long,
    val depth: Int,
    val rootInitiator: Initiator,
    val initiator: Initiator,
)
