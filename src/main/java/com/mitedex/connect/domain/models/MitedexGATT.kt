/*
 * Holds the Bluetooth identifiers and command codes used when talking to the device, grouped into
 * nested singleton objects by role. Standard services and characteristics are built from 16-bit
 * numbers joined to a shared suffix, while vendor-specific ones use full 128-bit strings. The
 * values are read directly wherever a GATT lookup or command is built, so nothing needs
 * initialising first.
 */
package com.mitedex.connect.domain.models

import java.util.UUID

object MitedexGATT {
    /**
     * The 16-bit prefix goes in front of this suffix to make a full UUID, e.g. "0000180f-" plus it
     * gives 0000180f-0000-1000-8000-00805f9b34fb.
     */
    private const val BASE_GATT_UUID = "0000-1000-8000-00805f9b34fb"

    object Service {
        val DeviceInformation: UUID = UUID.fromString("0000180a-$BASE_GATT_UUID")
        val Battery: UUID = UUID.fromString("0000180f-$BASE_GATT_UUID")
        /**
         * Vendor UUIDs share one 128-bit tail and differ only in their first segment, so they skip
         * BASE_GATT_UUID.
         */
        val Battery_NASHVILLE: UUID = UUID.fromString("da6d0fc1-0d18-442c-babe-f85b5baa6f11")
        val DSPService: UUID = UUID.fromString("da6d0ff1-0d18-442c-babe-f85b5baa6f11")
    }

    object Characteristic {
        val SystemID: UUID = UUID.fromString("00002a23-$BASE_GATT_UUID")
        val ModelNumber: UUID = UUID.fromString("00002a24-$BASE_GATT_UUID")
        val SerialNumber: UUID = UUID.fromString("00002a25-$BASE_GATT_UUID")
        val FirmwareRevision: UUID = UUID.fromString("00002a26-$BASE_GATT_UUID")
        val HardwareRevision: UUID = UUID.fromString("00002a27-$BASE_GATT_UUID")
        val SoftwareRevision: UUID = UUID.fromString("00002a28-$BASE_GATT_UUID")
        val ManufacturerName: UUID = UUID.fromString("00002a29-$BASE_GATT_UUID")
        val BatteryLevel: UUID = UUID.fromString("00002a19-$BASE_GATT_UUID")
        val DSPVersion: UUID = UUID.fromString("da6d0ff6-0d18-442c-babe-f85b5baa6f11")
        val OTAVersion: UUID = UUID.fromString("da6d0ff7-0d18-442c-babe-f85b5baa6f11")
        /**
         * These three are var, unlike the rest, so reassigning one changes the UUID every reader
         * of this singleton sees.
         */
        var FIRMWARE_TRANSFER_FILE: UUID = UUID.fromString("da6d0ff2-0d18-442c-babe-f85b5baa6f11")
        var FIRMWARE_TRANSFER_STATUS: UUID = UUID.fromString("da6d0ff3-0d18-442c-babe-f85b5baa6f11")
        var FIRMWARE_APPLY_STATUS: UUID = UUID.fromString("da6d0ff4-0d18-442c-babe-f85b5baa6f11")
        val OTAPacketSize: UUID = UUID.fromString("da6d0ff8-0d18-442c-babe-f85b5baa6f11")
    }

    /**
     * Being const val, these Ints are inlined into callers at compile time, so changing one takes
     * effect only where callers are recompiled.
     */
    object Command {
        const val GaiaGetLeakThroughControl = 0x02AF
        const val GaiaSetLeakThroughControl = 0x022F
        const val GaiaSetLeakThroughMode = 0x0123
        const val GaiaGetLeakThroughMode = 0x01A3
    }

    object Description {
        const val Right = 0x010E
        const val Left = 0x010D
    }

    object Descriptor {
        val CharacteristicPresentationFormat: UUID = UUID.fromString("00002904-$BASE_GATT_UUID")
    }
}
