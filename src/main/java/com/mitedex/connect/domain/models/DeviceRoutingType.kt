/*
 * Enumerates three routing origins; ordinals follow declaration order, so reordering constants
 * changes them.
 */
package com.mitedex.connect.domain.models

enum class DeviceRoutingType {
    FROM_SMART_SCAN_SETUP,
    FROM_ADD_PRODUCT_SETUP,
    FROM_SETTINGS_REGISTRATION;
}
