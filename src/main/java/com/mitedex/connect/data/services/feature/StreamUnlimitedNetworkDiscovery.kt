/*
 * Constants for finding the device by service discovery: the service type, the attribute keys for
 * IP and serial, and a 15_000 connection timeout.
 */
package com.mitedex.connect.data.services.feature

object StreamUnlimitedNetworkDiscovery {
    const val SERVICE_TYPE = "_sues800device._tcp"
    const val ATTRIBUTE_IP = "ip"
    const val ATTRIBUTE_SERIAL_NUMBER = "serial"
    const val CONNECTION_TIMEOUT = 15_000L
}
