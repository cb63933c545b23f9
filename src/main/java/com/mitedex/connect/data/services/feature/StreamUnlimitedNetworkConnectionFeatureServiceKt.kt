/*
 * Holds the UUIDs of six characteristics: network list, network list read offset, network connect,
 * connection status, connection status notification and public key. The JvmName annotation fixes
 * the name of the Java class that holds these top-level values.
 */
@file:JvmName("StreamUnlimitedNetworkConnectionFeatureServiceKt")

package com.mitedex.connect.data.services.feature

import java.util.UUID

internal val CHARACTERISTIC_NETWORK_LIST =
    UUID.fromString("BAF5AA62-F6F0-BFEC-43B6-8F6232654386")
internal val CHARACTERISTIC_NETWORK_LIST_READ_OFFSET =
    UUID.fromString("BAF5AA66-F6F0-BFEC-43B6-8F6232654386")
internal val CHARACTERISTIC_NETWORK_CONNECT =
    UUID.fromString("BAF5AA63-F6F0-BFEC-43B6-8F6232654386")
internal val CHARACTERISTIC_CONNECTION_STATUS =
    UUID.fromString("BAF5AA67-F6F0-BFEC-43B6-8F6232654386")
internal val CHARACTERISTIC_PUBLIC_KEY =
    UUID.fromString("BAF5AA65-F6F0-BFEC-43B6-8F6232654386")
internal val CHARACTERISTIC_CONNECTION_STATUS_NOTIFICATION =
    UUID.fromString("BAF5AA64-F6F0-BFEC-43B6-8F6232654386")
