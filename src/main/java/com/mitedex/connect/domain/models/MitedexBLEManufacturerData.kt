/*
 * Holds model, series, serial and optional address fields, and every parameter has a default.
 */
package com.mitedex.connect.domain.models

data class MitedexBLEManufacturerData(
    val model: String = "",
    val series: Int = 0,
    val serialNumber: String = "",
    val classicAddress: String? = null,
    val uuidData: String? = null,
)
