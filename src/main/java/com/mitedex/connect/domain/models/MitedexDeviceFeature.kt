/*
 * Feature type gated by minimum app and firmware versions, which needs a connection by default.
 */
package com.mitedex.connect.domain.models

import com.mitedex.connect.domain.utils.SemVer

data class MitedexDeviceFeature(
    val type: MitedexDeviceFeatureType,
    val minAppVersion: SemVer,
    val minFirmwareVersion: SemVer,
    val isConnectionRequired: Boolean = true
)
