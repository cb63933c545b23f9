@file:JvmName("OSStoreKt")

package com.milania.oskit.domain.store

/**
 * Dispatch function typed on OSAction instead of rekotlin's Action.
 */
typealias OSDispatchFunction = (OSAction) -> Unit

// Middleware working on OSAction instead of the plain rekotlin Action
typealias OSMiddleware<State> = (OSDispatchFunction, () -> State) -> (OSDispatchFunction) -> OSDispatchFunction
