/*
 * Wi-Fi encryption modes, each mapped to a fixed lowercase string value.
 */
package com.mitedex.connect.data.services.feature

internal enum class SUWifiEncryption(val value: String) {
    None("none"),
    WEP("wep"),
    WPA_PSK("wpapsk");
}
