/*
 * Enumerates eight gesture events, whose ordinals follow declaration order.
 */
package com.mitedex.connect.domain.models

enum class GestureEvent {
    NOD,
    SHAKE,
    LOOK_UP,
    LOOK_DOWN,
    ROLL_RIGHT,
    ROLL_LEFT,
    LOOK_RIGHT,
    LOOK_LEFT
}
