/*
 * Two-value switch state; as enum constants, ON orders before OFF.
 */
package com.mitedex.connect.domain.models

enum class Status {
    ON, OFF
}
