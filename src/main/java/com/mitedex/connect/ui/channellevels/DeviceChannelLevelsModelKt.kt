/*
 * Builds a new list of channel rows for the channel levels screen, each starting unselected. Three
 * channels are always added, and two height channels are added only when the current device check
 * in Constants passes.
 */
@file:JvmName("DeviceChannelLevelsModelKt")

package com.mitedex.connect.ui.channellevels

import android.content.Context
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import java.util.ArrayList

fun setDeviceChannelData(context: Context): ArrayList<DeviceChannelLevelsModel> {
    val list = ArrayList<DeviceChannelLevelsModel>()
    list.add(
        DeviceChannelLevelsModel(
            channleName = context.getString(R.string.channel_rearleft),
            channelId = 0,
            isChannleSelected = false
        )
    )
    list.add(
        DeviceChannelLevelsModel(
            channleName = context.getString(R.string.channel_rearright),
            channelId = 1,
            isChannleSelected = false
        )
    )
    // Ids skip 2, so from the subwoofer on a row's list position differs from its channelId.
    list.add(
        DeviceChannelLevelsModel(
            channleName = context.getString(R.string.subwoofer),
            channelId = 3,
            isChannleSelected = false
        )
    )
    // With the height channels the list has five rows instead of three.
    if (Constants.isCurrentDeviceCinema1200()) {
        list.add(
            DeviceChannelLevelsModel(
                channleName = context.getString(R.string.channel_frontheight),
                channelId = 4,
                isChannleSelected = false
            )
        )
        list.add(
            DeviceChannelLevelsModel(
                channleName = context.getString(R.string.channel_rearheight),
                channelId = 5,
                isChannleSelected = false
            )
        )
    }
    return list
}
