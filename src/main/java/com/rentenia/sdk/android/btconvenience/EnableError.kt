package com.rentenia.sdk.android.btconvenience

/**
 * @property MISSING_LOCATION_PERMISSION Some location permission is missing
 * @property MISSING_BLUETOOTH Bluetooth is not available on the device
 * @property MISSING_LOCATION_SERVICES Location services are not enabled
 *
 */

enum class EnableError {
    /**
     * Only BLE enabling reports these two; classic enabling reports only MISSING_BLUETOOTH.
     */
    MISSING_LOCATION_PERMISSION,
    MISSING_BLUETOOTH,
    MISSING_LOCATION_SERVICES
}
