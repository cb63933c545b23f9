/*
 * Enum of voice service statuses that kotlinx.serialization reads and writes using the camelCase
 * name in each SerialName.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SUAmazonAlexaVoiceServiceStatus {
    @SerialName("notAvailable")
    NotAvailable,
    @SerialName("noNetwork")
    NoNetwork,
    @SerialName("loginRequired")
    LoginRequired,
    @SerialName("unrecoverableError")
    UnrecoverableError,
    @SerialName("okay")
    Okay,
}
