/*
 * Shows that the firmware download has begun and clears any earlier progress figure from the
 * label.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.R

internal class SetDfuDataStartAction(private val outer: SetDfuDataCallback) {
    fun run() {
        outer.fragment.progressStatusText.text = outer.fragment.getString(R.string.downloading_firmware)
        outer.fragment.progressText.text = outer.fragment.EMPTY_STR
    }
}
