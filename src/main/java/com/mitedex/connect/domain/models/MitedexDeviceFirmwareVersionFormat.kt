/*
 * Whether a firmware version uses semantic versioning or some other format.
 */
package com.mitedex.connect.domain.models

enum class MitedexDeviceFirmwareVersionFormat {
    SEMANTIC,
    OTHER
}
