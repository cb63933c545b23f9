/*
 * Integer role codes spaced by 0x10, which keeps the low nibble clear, with None as zero.
 */
package com.mitedex.connect.data.services.feature

internal object Role {
    const val None = 0
    const val Primary = 0x10
    const val Secondary = 0x20
    const val TWSPlus = 0x30
}
