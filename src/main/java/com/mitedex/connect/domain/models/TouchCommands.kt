/*
 * Pairs a gesture with its commands; defaults are an empty list and CLICK.
 */
package com.mitedex.connect.domain.models

data class TouchCommands(
    val interactionCommands: List<InteractionCommands> = listOf(),
    val touchEvent: Gestures = Gestures.CLICK
)
