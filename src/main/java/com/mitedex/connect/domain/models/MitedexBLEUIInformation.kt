/*
 * Holds an optional power mode and device name, both defaulting to null.
 */
package com.mitedex.connect.domain.models

data class MitedexBLEUIInformation(
    val powerMode: String? = null,
    val deviceName: String? = null
)
