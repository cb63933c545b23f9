/*
 * Names the three update kinds an UpdateListItem can carry.
 */
package com.mitedex.connect.domain.models

enum class UpdateType {
    OTA, MCU, OTHER
}
