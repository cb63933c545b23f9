/*
 * One equalizer preset row, in which only the selection flag can change.
 */
package com.mitedex.connect.ui.eq

import java.io.Serializable

data class DeviceEqModel(
    val eqName: String,
    val eqId: Int,
    var isEqSelected: Boolean
) : Serializable
