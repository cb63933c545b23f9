/*
 * A two-value enum, so a side is only ever LEFT or RIGHT.
 */
package com.mitedex.connect.domain.models

enum class DeviceSide {
    LEFT,
    RIGHT
}
