/*
 * Callback the input adapter calls with the tapped model, only when the selection moves to a
 * different row.
 */
package com.mitedex.connect.ui.deviceinput

interface OnDeviceInputClickListener {
    fun onDeviceInputClick(inputObject: DeviceInputModel)
}
