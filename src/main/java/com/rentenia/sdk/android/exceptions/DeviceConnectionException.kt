package com.rentenia.sdk.android.exceptions

/**
 * Pairs a message with an ErrorStatus, so handlers can branch on the kind of failure without
 * parsing the text.
 */
class DeviceConnectionException(val status: ErrorStatus, message: String?) : Exception(message) {
    enum class ErrorStatus {DEVICE_NOT_IN_RANGE, DISCONNECTED_BY_DEVICE, ISSUE_WITH_BOND, DEVICE_NOT_FOUND, UNKNOWN_GATT_ERROR, UNKNOWN_ERROR }
}
