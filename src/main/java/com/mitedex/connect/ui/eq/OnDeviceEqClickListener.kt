/*
 * Callback that DeviceEqAdapter calls with the DeviceEqModel of a clicked row.
 */
package com.mitedex.connect.ui.eq

interface OnDeviceEqClickListener {
    fun onDeviceEqClick(eqObject: DeviceEqModel)
}
