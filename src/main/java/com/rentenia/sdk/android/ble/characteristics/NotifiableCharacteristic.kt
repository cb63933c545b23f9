/*
 * Declares listening for notifications, indications, descriptor reads and descriptor changes on a
 * characteristic. Each registration returns a BleCallbackListener handle that can later be stopped
 * or matched.
 */
package com.rentenia.sdk.android.ble.characteristics

import arrow.data.Try

import com.rentenia.sdk.android.ble.callbacks.BleCallbackListener

import java.util.UUID

/**
 * API for a Gatt notifiable and indicate-able characteristic.
 */
interface NotifiableCharacteristic : BaseCharacteristic {
    val descriptors: List<GattDescriptorInternal>

    fun listenToNotify(callback: (Try<ByteArray>) -> Unit): BleCallbackListener

    fun listenToIndicate(registerDescriptorChange: Boolean = true, callback: (Try<ByteArray>) -> Unit): BleCallbackListener

    /**
     * Unlike the other registrations, the returned handle is nullable, so callers must check it.
     */
    fun listenForDescriptorRead(descriptorUuid: UUID, callback: (Try<ByteArray>) -> Unit): BleCallbackListener?
    fun listenForDescriptorChange(callback: (Try<Boolean>) -> Unit): BleCallbackListener
}
