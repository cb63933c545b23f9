/*
 * One selectable channel row: name, numeric id, mutable selection flag.
 */
package com.mitedex.connect.ui.channellevels

import java.io.Serializable

data class DeviceChannelLevelsModel(
    val channleName: String, val channelId: Int, var isChannleSelected: Boolean
) : Serializable
