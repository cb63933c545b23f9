/*
 * Serializable screen arguments holding a toolbar navigation icon, defaulting to back.
 */
package com.mitedex.connect.ui.channellevels

import com.mitedex.connect.R
import java.io.Serializable

data class DeviceChannelLevelsFragmentArgs(
       val navigationIcon: Int = R.drawable.toolbar_back,
) : Serializable
