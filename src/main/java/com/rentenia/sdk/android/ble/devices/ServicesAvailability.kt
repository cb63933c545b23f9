package com.rentenia.sdk.android.ble.devices

/**
 * Two-state flag that says whether a device has services.
 */
enum class ServicesAvailability {
    HAS_SERVICES,
    NO_SERVICES
}
