/*
 * Device locations, each paired with its firmware text.
 */
package com.rentenia.sdk.android.api.model

enum class DeviceLocation constructor(val firmwareName:String) {

    IN_EAR("in ear"),
    OUTSIDE("outside"),
    IN_CHARGER("in charger"),
    OFF("off"),
    UNDEFINED("undefined")
}
