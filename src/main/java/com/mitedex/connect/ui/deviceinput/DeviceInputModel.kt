/*
 * One selectable input row. The flag is a var so the adapter can toggle it in place.
 */
package com.mitedex.connect.ui.deviceinput

import java.io.Serializable

data class DeviceInputModel(
    val inputName: String,
    val inputId: Int,
    val inputImage: Int,
    var isInputSelected: Boolean
): Serializable
