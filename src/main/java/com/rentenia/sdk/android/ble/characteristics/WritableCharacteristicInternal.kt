/*
 * Writes a byte payload to one GATT characteristic asynchronously. Each write() queues a callback
 * listener and sends a write command that carries the payload. Each write event then completes the
 * oldest queued listener with Unit on success or with a GattError on failure. Replies are matched
 * only by FIFO order, so events must come back in the order the writes were sent.
 */
package com.rentenia.sdk.android.ble.characteristics

import android.bluetooth.BluetoothGatt
import arrow.data.Try
import com.rentenia.sdk.android.ble.callbacks.BleCallbackListenerInternal
import com.rentenia.sdk.android.ble.errors.GattError
import com.rentenia.sdk.android.ble.gatt.GattCommand
import com.rentenia.sdk.android.ble.gatt.GattCommandDispatcher
import com.rentenia.sdk.android.ble.gatt.GattEvent
import io.reactivex.Flowable
import java.util.UUID

internal class WritableCharacteristicInternal(
        uuid: UUID,
        instanceId: Int,
        serviceUUID: UUID,
        serviceInstanceId: Int,
        commandDispatcher: GattCommandDispatcher,
        characteristicWriteFlowable: Flowable<GattEvent.Characteristic.CharacteristicWrite>
) : BaseCharacteristicInternal<Unit, GattEvent.Characteristic.CharacteristicWrite>(
        uuid, instanceId, serviceUUID, serviceInstanceId, commandDispatcher, characteristicWriteFlowable
), WritableCharacteristic {

    // Each write copies this prototype with the new payload
    private val writeCommandPrototype by lazy {
        // The empty payload is never sent as it is, because write() always swaps in the caller's
        // bytes.
        GattCommand.Write(
                uuid, instanceId, serviceUUID, serviceInstanceId, ByteArray(0)
        )
    }

    override fun write(newValue: ByteArray, callback: (Try<Unit>) -> Unit) {
        // The listener is queued before the command is sent, so an immediate write event still
        // finds it.
        listeners.add(
                BleCallbackListenerInternal(callback)
        )
        commandDispatcher.dispatchGattCommand(writeCommandPrototype.copy(
                byteArray = newValue
        ))
    }

    override fun handleGattEvent(event: GattEvent.Characteristic.CharacteristicWrite) {
        // A write event that arrives with no pending listener is ignored.
        listeners.firstOrNull() ?: return
        val listener = listeners.removeAt(0)
        // A non-success status fails the oldest listener with the status code and its readable
        // text.
        if (event.status != BluetoothGatt.GATT_SUCCESS) {
            listener.notifyError(
                    GattError(event.status, GattEvent.gattStatusIntToReadableString(event.status))
            )
        } else {
            listener.notifySuccess(Unit)
        }
        // The listener is stopped after it has been notified, on both paths.
        listener.stopListening()
    }

}
