package com.mitedex.connect.domain.models

/**
 * Entry names are mixed case, unlike MitedexDevicePosition, so name strings differ.
 */
enum class MitedexDeviceRole {
    None,
    Primary,
    Secondary
}
