/*
 * Bass, mid and treble levels tagged with an eqId.
 */
package com.mitedex.connect.domain.models

data class DeviceEqData(
    val eqId: Int,
    val bass: Int,
    val mid: Int,
    val treble: Int
)
