/*
 * Bundles the touch command list with the current gesture state.
 */
package com.mitedex.connect.domain.models

data class MitedexInteractions(
    val listOfTouchCommands: List<TouchCommands>,
    val gestureState: MitedexGestureState
)
