/*
 * Holds one snapshot of a device's settings and status, with a default for every field so an
 * instance can be built with no arguments. Most fields are read-only, so updates are made by
 * copying with changed values, but dynamicBass, nightMode, setupProduct, batteryLevelNashVille and
 * eqData are var and can also be changed in place.
 */
package com.mitedex.connect.domain.state.devicebleinteractions

import com.mitedex.connect.domain.models.DeviceEqData
import com.mitedex.connect.domain.models.MitedexProduct

/**
 * A default instance has isLoading, autoPower, functionSounds and powerState true, setupProduct
 * and eqData null, and deviceName, dspVersion and otaVersion empty. Integer fields start at 0,
 * except deviceInput at 2 and masterVolume at -1.
 */
data class DeviceBleInteractionsState(
    val isLoading: Boolean = true,
    val autoPower: Boolean = true,
    val functionSounds: Boolean = true,
    val powerState: Boolean = true,
    val deviceName: String = "",
    var dynamicBass: Boolean = false,
    val subConnected: Boolean = false,
    val subInvert: Boolean = false,
    var nightMode: Boolean = false,
    val adjustSoundLevel: Int = 0,
    var setupProduct: MitedexProduct? = null,
    val deviceInput: Int = 2,
    val masterVolume: Int = -1,
    var batteryLevelNashVille: Int = 0,
    val subVolume: Int = 0,
    val mute: Boolean = false,
    val factoryReset: Boolean = false,
    val boundryGain: Int = 0,
    var eqData: DeviceEqData? = null,
    val isTaskFinished: Boolean = false,
    val ledLevel: Int = 0,
    val vocalMode: Int = 0,
    val playPauseMode: Int = 0,
    val prevTrackMode: Int = 0,
    val nextTrackMode: Int = 0,
    val eqMode: Int = 0,
    val subMute: Boolean = false,
    val dspVersion: String = "",
    val otaVersion: String = ""
)
