/*
 * Receiver for EffectLog records; the middleware context holds it as nullable.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

interface EffectLogger {
    fun log(log: EffectLog)
}
