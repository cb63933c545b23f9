/*
 * Pairs a device position with its battery level as an integer.
 */
package com.mitedex.connect.domain.models

data class MitedexDeviceBattery(val position: MitedexDevicePosition, val level: Int)
