/*
 * Enumerates fourteen gesture constants; reordering entries shifts the ordinal of every later
 * entry.
 */
package com.mitedex.connect.domain.models

enum class Gestures {
    UP,
    CLICK,
    CLICK2,
    CLICK3,
    HOLD,
    HOLD2,
    HOLD3,
    CLICK_HOLD,
    HOLDN,
    DOWN,
    HOLD_UP,
    HOLD2_UP,
    HOLD3_UP,
    CLICK_HOLD_UP
}
