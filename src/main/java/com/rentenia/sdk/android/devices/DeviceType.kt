/*
 * Two plain constants separate Bluetooth Low Energy devices from classic Bluetooth devices.
 */
package com.rentenia.sdk.android.devices

enum class DeviceType {
    LE,
    CLASSIC
}
