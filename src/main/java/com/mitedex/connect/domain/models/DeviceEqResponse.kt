/*
 * Bass, mid and treble levels without the eqId that DeviceEqData carries.
 */
package com.mitedex.connect.domain.models

data class DeviceEqResponse(
    val bass: Int,
    val mid: Int,
    val treble: Int
)
