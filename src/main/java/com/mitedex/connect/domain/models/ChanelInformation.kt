/*
 * Wraps a ByteArray. Data-class equality compares the array by reference, not by contents.
 */
package com.mitedex.connect.domain.models

data class ChanelInformation(
    val bytes: ByteArray
)
