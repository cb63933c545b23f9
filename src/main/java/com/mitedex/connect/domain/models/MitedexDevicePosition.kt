/*
 * Lists the device positions; NONE comes first, giving it ordinal 0.
 */
package com.mitedex.connect.domain.models

enum class MitedexDevicePosition {
    NONE,
    LEFT,
    RIGHT
}
