/*
 * Lists the encryption kinds a WifiNetwork can carry: none, WEP or WPA-PSK.
 */
package com.mitedex.connect.domain.services.feature

enum class WifiEncryption {
    None,
    WEP,
    WPA_PSK,
}
