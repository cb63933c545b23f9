package com.rentenia.sdk.android.ble.characteristics

import arrow.data.Try

import com.rentenia.sdk.android.ble.callbacks.BleCallbackListener

import java.util.UUID

interface NotifiableCharacteristic : BaseCharacteristic {
    val descriptors: MutableList<GattDescriptorInternal>

    /**
     * Returns a handle; calling stopListening on it ends this registration.
     */
    fun listenToNotify(callback: (Try<ByteArray>) -> Unit): BleCallbackListener
    fun listenToIndicate(registerDescriptorChange: Boolean = true, callback: (Try<ByteArray>) -> Unit): BleCallbackListener
    fun listenForDescriptorRead(uuid: UUID, callback: (Try<ByteArray>) -> Unit): BleCallbackListener
    fun listenForDescriptorChange(callback: (Try<Boolean>) -> Unit): BleCallbackListener
}
