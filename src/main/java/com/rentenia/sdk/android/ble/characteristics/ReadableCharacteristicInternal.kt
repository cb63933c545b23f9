/*
 * Reads one GATT characteristic asynchronously. Each read() queues a callback listener and sends a
 * read command. Each read event then completes the oldest queued listener. Replies are matched to
 * requests only by FIFO order, so events must come back in the order the reads were sent.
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

internal class ReadableCharacteristicInternal(
        uuid: UUID,
        instanceId: Int,
        serviceUUID: UUID,
        serviceInstanceId: Int,
        commandDispatcher: GattCommandDispatcher,
        characteristicReadFlowable: Flowable<GattEvent.Characteristic.CharacteristicRead>
) : BaseCharacteristicInternal<ByteArray, GattEvent.Characteristic.CharacteristicRead>(
        uuid, instanceId, serviceUUID, serviceInstanceId, commandDispatcher, characteristicReadFlowable
), ReadableCharacteristic {

    /**
     * A single command object is built on the first read and reused by every later read, because
     * it holds only identifiers.
     */
    private val readCommand by lazy {
        GattCommand.Read(
                uuid, instanceId, serviceUUID, serviceInstanceId
        )
    }

    /**
     * The listener is queued before the command is sent, so a read event that arrives right away
     * still finds it.
     */
    override fun read(callback: (Try<ByteArray>) -> Unit) {
        listeners.add(
                BleCallbackListenerInternal(callback)
        )
        commandDispatcher.dispatchGattCommand(readCommand)
    }

    override fun handleGattEvent(event: GattEvent.Characteristic.CharacteristicRead) {
        // A read event with no pending listener is ignored.
        listeners.firstOrNull() ?: return
        val listener = listeners.removeAt(0)
        // A non-success status turns into a GattError that holds the raw code and a readable text,
        // and no value is delivered.
        if (event.status != BluetoothGatt.GATT_SUCCESS) {
            listener.notifyError(
                    GattError(event.status, GattEvent.gattStatusIntToReadableString(event.status))
            )
        } else {
            listener.notifySuccess(event.value)
        }
        // The listener is stopped after it has been notified, on both the success and the error
        // path.
        listener.stopListening()
    }

}
