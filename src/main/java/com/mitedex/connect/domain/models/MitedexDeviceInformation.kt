/*
 * Holds a device's identifying details; every field has a default, both versions a fresh SemVer,
 * and only serialNumber can change.
 */
package com.mitedex.connect.domain.models

import com.mitedex.connect.domain.utils.SemVer

data class MitedexDeviceInformation(
    val manufacturerName: String? = null,
    val modelNumber: String? = null,
    var serialNumber: String? = null,
    val hardwareVersion: String? = null,
    val firmwareVersion: SemVer = SemVer(),
    val softwareVersion: SemVer = SemVer(),
    val systemId: String? = null
) {
}
