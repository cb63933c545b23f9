/*
 * Describes GATT operations as immutable values, each naming a characteristic by UUID and instance
 * id inside a service named the same way. Write adds the bytes to send and DescriptorRead adds a
 * descriptor UUID. Because the class is sealed, a `when` over it can cover every kind without an
 * else branch.
 */
package com.rentenia.sdk.android.ble.gatt

import java.util.UUID

sealed class GattCommand {
    /**
     * Two characteristics that share a UUID are told apart by instanceId, and services by
     * serviceInstanceId.
     */
    abstract val uuid: UUID
    abstract val instanceId: Int
    abstract val serviceUUID: UUID
    abstract val serviceInstanceId: Int

    data class Read(override val uuid: UUID,
                    override val instanceId: Int,
                    override val serviceUUID: UUID,
                    override val serviceInstanceId: Int) : GattCommand()
    /**
     * Data-class equality compares byteArray by reference, so two Writes holding equal bytes in
     * separate arrays are unequal.
     */
    data class Write(override val uuid: UUID,
                     override val instanceId: Int,
                     override val serviceUUID: UUID,
                     override val serviceInstanceId: Int,
                     val byteArray: ByteArray) : GattCommand()
    data class RegisterNotify(override val uuid: UUID,
                              override val instanceId: Int,
                              override val serviceUUID: UUID,
                              override val serviceInstanceId: Int) : GattCommand()
    data class UnregisterNotify(override val uuid: UUID,
                                override val instanceId: Int,
                                override val serviceUUID: UUID,
                                override val serviceInstanceId: Int) : GattCommand()
    data class RegisterIndicate(override val uuid: UUID,
                                override val instanceId: Int,
                                override val serviceUUID: UUID,
                                override val serviceInstanceId: Int) : GattCommand()
    /**
     * descriptorUuid picks the descriptor under the characteristic named by the inherited fields.
     */
    data class DescriptorRead(override val uuid: UUID,
                              override val instanceId: Int,
                              override val serviceUUID: UUID,
                              override val serviceInstanceId: Int,
                              val descriptorUuid: UUID) : GattCommand()
}
