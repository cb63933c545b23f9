/*
 * Root and direct initiators plus nesting depth; they default to Initiator.None and zero.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

data class EffectRunnerMeta(
    val rootInitiator: Initiator = Initiator.None,
    val initiator: Initiator = Initiator.None,
    val depth: Int = 0,
)
