/*
 * Shows the sub level from a channel-volume reply when it is present.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import kotlinx.serialization.json.JsonObject

fun updateCinemaBarSubLevel(fragment: CinemaVirtualRemoteFragment, respChannelVolume: JsonObject) {
    // A missing key gives null, which prints as the text null; quotes around a JSON string are
    // stripped.
    val subLevelStr = respChannelVolume["sub"].toString().replace("\"", "")
    if (subLevelStr.isNotEmpty() && subLevelStr != "null")
        fragment.updateSubLevellView(subLevelStr)
}
