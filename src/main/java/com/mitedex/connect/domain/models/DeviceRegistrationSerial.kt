/*
 * Four plain string fields; unlike DeviceRegistration, it carries no kotlinx serialization
 * annotation.
 */
package com.mitedex.connect.domain.models

data class DeviceRegistrationSerial( val name: String,
                                val model: String,
                                val deviceSerial: String,
                                val deviceFirmware: String
)
