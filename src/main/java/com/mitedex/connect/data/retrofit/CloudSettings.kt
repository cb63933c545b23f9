package com.mitedex.connect.data.retrofit

/**
 * Base URLs of the cloud APIs. The defaults are the production hosts; a run or a test points them
 * elsewhere with the system properties named here, or by setting them before the APIs are built.
 */
object CloudSettings {
    var apiBaseUrl: String = System.getProperty("mitedex.api.url") ?: "https://api.audio-vendor.example"
    var firmwareV3BaseUrl: String = System.getProperty("mitedex.firmware.url") ?: "https://firmware-v3-api.example"
    var authTokenBaseUrl: String = System.getProperty("mitedex.auth.url")
        ?: com.mitedex.connect.util.Constants.AUTH_TOKEN_FIRMWARE_TELE_URL
}
