/*
 * Models the results of Android BluetoothGatt callbacks as a sealed hierarchy of immutable events,
 * so code can branch on every kind exhaustively with when. Each event carries the raw GATT status
 * and an error flag through the shared abstract members. Characteristic events also share the
 * service and characteristic identifiers, which hasSameIds compares. The companion holds status
 * constants and turns any status code into log text.
 */
package com.rentenia.sdk.android.ble.gatt

import android.bluetooth.BluetoothGatt
import java.util.UUID

sealed class GattEvent {
    abstract val status: Int
    /**
     * Each subclass sets this itself. Only Connection and ServiceDiscovery default it to false;
     * every other event must be given a value.
     */
    abstract val error: Boolean

    /**
     * gatt is nullable, so a handler must check it before using the connection object.
     */
    data class Connection(
        override val status: Int,
        val newState: Int,
        val gatt: BluetoothGatt?,
        override val error: Boolean = false,
    ) : GattEvent()

    data class MtuSize(
        override val status: Int,
        val mtuSize: Int,
        override val error: Boolean,
    ) : GattEvent()

    data class ServiceDiscovery(
        override val status: Int,
        override val error: Boolean = false,
    ) : GattEvent()

    /**
     * Subclasses override these four identifiers and pass the same values to this constructor, so
     * the base properties and hasSameIds see the subclass values.
     */
    sealed class Characteristic(
        open val serviceUUID: UUID,
        open val serviceInstanceId: Int,
        open val uuid: UUID,
        open val instanceId: Int,
    ) : GattEvent() {
        /**
         * The generated equals compares the ByteArray value by reference, so two reads with
         * identical bytes in separate arrays are not equal.
         */
        data class CharacteristicRead(
            override val serviceUUID: UUID,
            override val serviceInstanceId: Int,
            override val uuid: UUID,
            override val instanceId: Int,
            override val status: Int,
            override val error: Boolean,
            val timestamp: Long,
            val value: ByteArray,
        ) : Characteristic(serviceUUID, serviceInstanceId, uuid, instanceId)

        data class CharacteristicWrite(
            override val serviceUUID: UUID,
            override val serviceInstanceId: Int,
            override val uuid: UUID,
            override val instanceId: Int,
            override val status: Int,
            override val error: Boolean,
            val timestamp: Long,
        ) : Characteristic(serviceUUID, serviceInstanceId, uuid, instanceId)

        data class CharacteristicChange(
            override val serviceUUID: UUID,
            override val serviceInstanceId: Int,
            override val uuid: UUID,
            override val instanceId: Int,
            override val status: Int,
            override val error: Boolean,
            val timestamp: Long,
            val value: ByteArray,
        ) : Characteristic(serviceUUID, serviceInstanceId, uuid, instanceId)

        /**
         * All four identifiers must match. The instance ids tell apart characteristics or services
         * that share a UUID, so a UUID match alone returns false if either instance id differs.
         */
        fun hasSameIds(
            uuid: UUID,
            instanceId: Int,
            serviceUUID: UUID,
            serviceInstanceId: Int,
        ) =
            uuid == this.uuid
                    && instanceId == this.instanceId
                    && serviceUUID == this.serviceUUID
                    && serviceInstanceId == this.serviceInstanceId
    }

    /**
     * Here error comes before status, unlike the characteristic events, so positional construction
     * must follow this order.
     */
    data class DescriptorWrite(
        val serviceUUID: UUID,
        val serviceInstanceId: Int,
        val characteristicUUID: UUID,
        val characteristicInstanceId: Int,
        val uuid: UUID,
        override val error: Boolean,
        override val status: Int,
    ) : GattEvent()

    data class DescriptorRead(
        val serviceUUID: UUID,
        val serviceInstanceId: Int,
        val characteristicUUID: UUID,
        val characteristicInstanceId: Int,
        val uuid: UUID,
        val value: ByteArray,
        override val error: Boolean,
        override val status: Int,
    ) : GattEvent()

    companion object {
        const val STATUS_GATT_SUCCESS = BluetoothGatt.GATT_SUCCESS
        const val STATUS_GATT_ERROR = 133
        /**
         * This value has no entry in gattStatusIntToReadableString, so it is rendered as "unknown
         * state: 0x3e8".
         */
        const val FAILED_STATE = 1000

        // GATT status code to readable string mapping.
        fun gattStatusIntToReadableString(gattStatus: Int) = when (gattStatus) {
            // The branches are distinct constants, so their order does not change the result. 133,
            // the same value as STATUS_GATT_ERROR, gets a descriptive sentence rather than a
            // constant name.
            62 -> "Device not found"
            0 -> "GATT_SUCCESS"
            1 -> "GATT_INVALID_HANDLE"
            2 -> "GATT_READ_NOT_PERMIT"
            3 -> "GATT_WRITE_NOT_PERMIT"
            4 -> "GATT_INVALID_PDU"
            5 -> "GATT_INSUF_AUTHENTICATION"
            6 -> "GATT_REQ_NOT_SUPPORTED"
            7 -> "GATT_INVALID_OFFSET"
            8 -> "GATT_INSUF_AUTHORIZATION"
            9 -> "GATT_PREPARE_Q_FULL"
            10 -> "GATT_NOT_FOUND"
            11 -> "GATT_NOT_LONG"
            12 -> "GATT_INSUF_KEY_SIZE"
            13 -> "GATT_INVALID_ATTR_LEN"
            14 -> "GATT_ERR_UNLIKELY"
            15 -> "GATT_INSUF_ENCRYPTION"
            16 -> "GATT_UNSUPPORT_GRP_TYPE"
            17 -> "GATT_INSUF_RESOURCE"
            128 -> "GATT_NO_RESOURCES"
            129 -> "GATT_INTERNAL_ERROR"
            130 -> "GATT_WRONG_STATE"
            131 -> "GATT_DB_FULL"
            132 -> "GATT_BUSY"
            133 -> "Connection with the device was lost"
            134 -> "GATT_CMD_STARTED"
            135 -> "GATT_ILLEGAL_PARAMETER"
            136 -> "GATT_PENDING"
            137 -> "GATT_AUTH_FAIL"
            138 -> "GATT_MORE"
            139 -> "GATT_INVALID_CFG"
            140 -> "GATT_SERVICE_STARTED"
            141 -> "GATT_ENCRYPED_NO_MITM"
            142 -> "GATT_NOT_ENCRYPTED"
            // Any code not listed falls through to the else branch, which formats it with
            // Integer.toHexString. For example, 255 becomes "unknown state: 0xff" and -1 becomes
            // "unknown state: 0xffffffff".
            19 -> "GATT_CONN_TERMINATE_PEER_USER"
            22 -> "GATT_CONN_TERMINATE_LOCAL_HOST"
            else -> String.format("unknown state: 0x%s", Integer.toHexString(gattStatus))
        }
    }
}
