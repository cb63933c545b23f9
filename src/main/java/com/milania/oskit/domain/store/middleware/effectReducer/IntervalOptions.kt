/*
 * Defaults give a repeating interval that runs at start with no cancelId.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

data class IntervalOptions(
    val cancelId: String? = null,
    val runAtStart: Boolean = true,
    val repeat: Boolean = true
)
