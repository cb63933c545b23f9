/*
 * Two command categories: CONTROL and POWER.
 */
package com.mitedex.connect.domain.models

enum class CommandKeys {
    CONTROL,
    POWER
}
