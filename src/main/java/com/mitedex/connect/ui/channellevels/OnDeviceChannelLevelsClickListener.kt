/*
 * Callback that receives the row model when a channel row is chosen.
 */
package com.mitedex.connect.ui.channellevels

interface OnDeviceChannelLevelsClickListener {
    fun onDeviceChannelLevelsClick(eqObject: DeviceChannelLevelsModel)
}
