package com.rentenia.sdk.android.ble.gatt

import java.util.UUID

object GattConstants {

    /** Lower 64 bits of the Bluetooth base UUID (8000-00805F9B34FB). */
    private const val BLE_SIG_LEAST_BITS = -0x7fffff7fa064cb05L

    const val RENTENIA_MAN_ID = 0x241

    /**
     * Typed as Long because createSigUuid(Long) expands these into DESCRIPTOR_NS_LEFT and
     * DESCRIPTOR_NS_RIGHT.
     */
    const val UUID_NS_LEFT_16BIT = 0x010DL
    const val UUID_NS_RIGHT_16BIT = 0x010EL

    /**************************************************************************
     * Creation of UUIDs
     */
    /** Expands a 16-bit SIG id into the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB. */
    fun createSigUuid(value: Long): UUID {
        // The id lands in bits 32 to 63, and 0x1000 supplies the "-1000-" group. For example,
        // 0x2902 gives most bits 0x0000290200001000, which is
        // 00002902-0000-1000-8000-00805F9B34FB. Ids wider than 32 bits lose their upper bits in
        // the shift.
        return UUID(value.shl(32).or(0x1000L), BLE_SIG_LEAST_BITS)
    }

    /**
     * Despite its name, this overload parses a full 128-bit UUID and does not apply the Bluetooth
     * base. UUID.fromString accepts mixed case. It throws IllegalArgumentException on a malformed
     * string, and because this runs in property initializers, that would fail the whole object's
     * initialization.
     */
    private fun createSigUuid(uuid: String): UUID {
        return UUID.fromString(uuid)
    }

    /*=========== Utility method for data exchange ======*/
    private const val DATA_EXCHANGE_MOST_SIG_BITS_TOP = 0x3BE6316FL
    private const val DATA_EXCHANGE_MOST_SIG_BITS_BOTTOM = 0x4695L
    /**
     * Shared by every data exchange UUID, and only the id field varies. Changing it moves all of
     * them at once.
     */
    private const val DATA_EXCHANGE_LEAST_SIGNIFICANT_BITS = -8346459061457002449L

    /**
     * Puts id in bits 16 to 31 of the most significant half. For example, id 0x2 gives most bits
     * 0x3BE6316F00024695, which is the prefix 3be6316f-0002-4695. The least significant half is
     * the same for every data exchange UUID.
     */
    private fun createDataExchangeUUID(id: Long): UUID {
        return createCustomUUID(
            DATA_EXCHANGE_MOST_SIG_BITS_TOP,
            id,
            DATA_EXCHANGE_MOST_SIG_BITS_BOTTOM,
            DATA_EXCHANGE_LEAST_SIGNIFICANT_BITS
        )
    }
    /*====================================================*/

    /*============ Utility method for raw motion =========*/
    private const val RAW_MOTION_MOST_SIG_BITS_TOP = -0x4DEE2D75L
    private const val RAW_MOTION_MOST_SIG_BITS_BOTTOM = 0x4D53L
    /**
     * Shared by every raw motion UUID, and only the id field varies.
     */
    private const val RAW_MOTION_LEAST_SIGNIFICANT_BITS = -7686051580072118364L

    /**
     * The raw motion top constant is negative so that it fits a signed Long. After shl(32) it acts
     * as 0xB211D28B. For example, id 0x1 gives most bits 0xB211D28B00014D53, which is the prefix
     * b211d28b-0001-4d53.
     */
    private fun createRawMotionUUID(id: Long): UUID {
        return createCustomUUID(
            RAW_MOTION_MOST_SIG_BITS_TOP,
            id,
            RAW_MOTION_MOST_SIG_BITS_BOTTOM,
            RAW_MOTION_LEAST_SIGNIFICANT_BITS
        )
    }

    /** Builds a UUID whose most significant bits are top << 32 | id << 16 | bottom. */
    private fun createCustomUUID(
        mostSignificantBitsTop: Long,
        id: Long,
        mostSignificantBitsBottom: Long,
        LeastSignificantBits: Long
    ): UUID {
        // The parts are ORed without masking, so id and bottom must each fit in 16 bits. A wider
        // or negative value spills into the neighbouring fields. A negative top is fine, because
        // shl(32) shifts its sign-extension bits out.
        val mostBits: Long = mostSignificantBitsTop.shl(32)
            .or(id.shl(16))
            .or(mostSignificantBitsBottom)

        return UUID(mostBits, LeastSignificantBits)
    }
    /*====================================================*/

    /** Active Tune&trade; EQ Response Characteristic  */
    val AT_RESPONSE_CHARACTERISTIC = createSigUuid("7a6c1297-532f-8287-dd47-18a9e9d7821c")
    /** Active Tune&trade; EQ Command Characteristic  */
    val AT_REQUEST_CHARACTERISTIC = createSigUuid("7a6c1297-532f-8286-dd47-18a9e9d7821c")
    /** Tunnel service (v1)  */
    val TUNNEL_SERVICE_V1 = createSigUuid("A6859BB5-4F1D-40F0-AF7E-11EC154F65E0")
    /** Char: notify indicating data available.  */
    val DATA_AVAILABLE_V1_CHARACTERISTIC = createSigUuid("7FB0142A-189B-4F1B-A055-50BC72D19CB1")
    /** Characteristic to write data to the peripheral.  */
    val DATA_WRITE_V1_CHARACTERISTIC = createSigUuid("51D2AAB6-F9DE-4195-98EC-9E6EFC07DFD4")

    /** Rentenia's Active Tune&trade; service UUID  */
    val AT_SERVICE = createSigUuid("7a6c1297-532f-8285-dd47-18a9e9d7821c")

    /** Client Characteristic Configuration Descriptor
     * 0x2902;  */
    val CLIENT_CHARACTERISTIC_CONFIG = GattConstants.createSigUuid(0x2902L)

    /** Characteristic Presentation Format descriptor
     * 0x2904;  */
    val CHARACTERISTIC_PRESENTATION_FORMAT = GattConstants.createSigUuid(0x2904L)

    /** Left descriptor  */
    val DESCRIPTOR_NS_LEFT = GattConstants.createSigUuid(UUID_NS_LEFT_16BIT)

    /** Right descriptor  */
    val DESCRIPTOR_NS_RIGHT = GattConstants.createSigUuid(UUID_NS_RIGHT_16BIT)

    /** The Battery Service UUID.  */
    val BATTERY_SERVICE = GattConstants.createSigUuid(0x180FL)
    /** The Device Information service.  */
    val DEVICE_INFORMATION_SERVICE = GattConstants.createSigUuid(0x180AL)

    /** The HeartRate service.  */
    val HEART_RATE_SERVICE = GattConstants.createSigUuid(0x180DL)
    /** The Running speed and cadence service.  */
    val RUNNING_SPEED_AND_CADENCE_SERVICE = GattConstants.createSigUuid(0x1814L)
    /** The user data service.  */
    val USER_DATA_SERVICE = GattConstants.createSigUuid(0x181CL)
    /** The Data Exchange/Tunnel Service UUID.  */
    val DATA_EXCHANGE_SERVICE = GattConstants.createSigUuid(0xFE7BL)
    /** User plane service  */
    val USER_PLANE_SERVICE = GattConstants.createSigUuid("5052494D-2DAB-0341-6972-6F6861424C45")
    /** Serial data service  */
    val SERIAL_DATA = GattConstants.createSigUuid("947C8933-301B-4424-8EBA-8973A8649642")
    /** Firmware update service  */
    val FIRMWARE_UPDATE_SERVICE = GattConstants.createSigUuid("C7261110-F425-447A-A1BD-9D7246768BD8")
    /** The raw motion service  */
    val RAW_MOTION_SERVICE = GattConstants.createRawMotionUUID(0x1)

    /** The Battery Level characteristic.  */
    val BATTERY_LEVEL = GattConstants.createSigUuid(0x2A19L)

    /** The manufacturer name characteristic.  */
    val MANUFACTURER_NAME_STRING = GattConstants.createSigUuid(0x2A29L)
    /** The model number characteristic.  */
    val MODEL_NUMBER_STRING = GattConstants.createSigUuid(0x2A24L)
    /** The serial number characteristic.  */
    val SERIAL_NUMBER_STRING = GattConstants.createSigUuid(0x2A25L)
    /** The hardware revision characteristic.  */
    val HARDWARE_REVISION_STRING = GattConstants.createSigUuid(0x2A27L)
    /** The firmware revision.  */
    val FIRMWARE_REVISION_STRING = GattConstants.createSigUuid(0x2A26L)
    /** The software revision.  */
    val SOFTWARE_REVISION_STRING = GattConstants.createSigUuid(0x2A28L)

    /** The heartrate measure characteristic.  */
    val HEART_RATE_MEASUREMENT = GattConstants.createSigUuid(0x2A37L)
    /** The rsc measure characteristic.  */
    val RSC_MEASUREMENT = GattConstants.createSigUuid(0x2A53L)

    /** The firstname characteristic.  */
    val FIRST_NAME = GattConstants.createSigUuid(0x2A8AL)
    /** The lastname characteristic.  */
    val LAST_NAME = GattConstants.createSigUuid(0x2A90L)
    /** The email address characteristic.  */
    val EMAIL_ADDRESS = GattConstants.createSigUuid(0x2A87L)
    /** The date of birth characteristic.  */
    val DATE_OF_BIRTH = GattConstants.createSigUuid(0x2A85L)
    /** The gender characteristic.  */
    val GENDER = GattConstants.createSigUuid(0x2A8CL)
    /** The weight characteristic.  */
    val WEIGHT = GattConstants.createSigUuid(0x2A98L)
    /** The height characteristic.  */
    val HEIGHT = GattConstants.createSigUuid(0x2A8EL)
    /** The language of the user.  */
    val LANGUAGE = GattConstants.createSigUuid(0x2AA2L)
    /** Data request characteristic  */
    val DATA_REQUEST = createDataExchangeUUID(0x2)
    /** Data is available for read: AVAILABLE  */
    val DATA_AVAILABLE = createDataExchangeUUID(0x3)
    /** Controls SUBSCRIPTION  */
    val DATA_SUBSCRIPTION = createDataExchangeUUID(0x4)
    /** Controls DATA write  */
    val DATA_WRITE = createDataExchangeUUID(0x5)
    /** Char: notify indicating data available.  */
    val CHARACTERISTIC_DATA_AVAILABLE = GattConstants.createSigUuid("7FB0142A-189B-4F1B-A055-50BC72D19CB0")

    /** Characteristic to write data to the peripheral.  */
    val CHARACTERISTIC_DATA_WRITE = GattConstants.createSigUuid("51D2AAB6-F9DE-4195-98EC-9E6EFC07DFD3")

    /** Link information  */
    val CHARACTERISTIC_LINK_INFORMATION = GattConstants.createSigUuid("762C12FE-F4FA-41D3-B9B4-30EBB6DE0F7C")

    /** OTA upgrade control point  */
    val CHARACTERISTIC_OTA_UPGRADE_CONTROL_POINT = GattConstants.createSigUuid("A3DD50BF-F7A7-4E99-838E-570A086C661B")

    /** OTA upgrade data  */
    val CHARACTERISTIC_OTA_UPGRADE_DATA = GattConstants.createSigUuid("A2E86C7A-D961-4091-B74F-2409E72EFE26")

    /** OTA link information  */
    val CHARACTERISTIC_OTA_LINK_INFORMATION = GattConstants.createSigUuid("FD004A9D-2E36-44FD-9987-152403EC715C")

    /** Accelerometer Uuid  */
    val ACCELEROMETER = GattConstants.createRawMotionUUID(0x2)

    /** Magnetometer Uuid  */
    val MAGNETOMETER = GattConstants.createRawMotionUUID(0x3)

    /** Gyroscope Uuid  */
    val GYROSCOPE = GattConstants.createRawMotionUUID(0x4)

    /** Quaternion Uuid  */
    val QUATERNION = GattConstants.createRawMotionUUID(0x5)
}
