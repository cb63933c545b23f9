/*
 * Lists three ways a device can join a network.
 */
package com.mitedex.connect.domain.services.feature

enum class NetworkConnectionMethod {
    Wifi,
    Wired,
    WPS,
}
