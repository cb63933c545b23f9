/*
 * Wraps another GattCharacteristicCallbacks so that commands failing before the stack reports
 * anything still yield a result event on the stream a caller is waiting on. Each read, write and
 * descriptor stream merges the wrapped source with a local serialized subject. onInstantFailError
 * pushes a synthetic failure into the matching subject, and change notifications pass straight
 * through. The subjects are hot, so only subscribers already attached receive a synthetic event,
 * and one emitted before subscription is lost.
 */
package com.rentenia.sdk.android.ble.gatt.callback

import android.bluetooth.BluetoothGatt

import com.rentenia.sdk.android.ble.gatt.GattCommand
import com.rentenia.sdk.android.ble.gatt.GattConstants
import com.rentenia.sdk.android.ble.gatt.GattEvent
import com.rentenia.sdk.android.ble.gatt.GattEvent.Characteristic.CharacteristicRead
import com.rentenia.sdk.android.ble.gatt.GattEvent.Characteristic.CharacteristicWrite
import com.rentenia.sdk.android.ble.gatt.GattEvent.DescriptorWrite
import com.rentenia.sdk.android.ble.utils.SystemTimestampProvider
import com.rentenia.sdk.android.ble.utils.TimestampProvider

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject

/**
 * A GattCommandInstantFailErrorDecorator is a decorator on top of
 * [GattCharacteristicCallbacks] that emits a failure event for read characteristic,
 * write characteristic and (un)register notify commands that fail instantly.
 */
class GattCommandInstantFailErrorDecorator(
        callbacks: GattCharacteristicCallbacks,
        private val timestampProvider: TimestampProvider = SystemTimestampProvider())
    : GattCharacteristicCallbacks {
    /**
     * Serialized so that onNext calls from several threads keep the subject's one-at-a-time
     * contract. The lazy value is first created when the merged flowables below are built during
     * construction.
     */
    private val characteristicReadErrorSubject by lazy { PublishSubject.create<GattEvent.Characteristic.CharacteristicRead>().toSerialized() }
    private val characteristicWriteErrorSubject by lazy { PublishSubject.create<GattEvent.Characteristic.CharacteristicWrite>().toSerialized() }
    private val descriptorReadErrorSubject by lazy { PublishSubject.create<GattEvent.DescriptorRead>().toSerialized() }
    private val descriptorWriteErrorSubject by lazy { PublishSubject.create<GattEvent.DescriptorWrite>().toSerialized() }

    /**
     * Merge forwards items from either source as they arrive. BUFFER queues synthetic events while
     * downstream has not requested more, so a failure is held rather than dropped.
     */
    override val characteristicReadFlowable = Flowable.merge(
            callbacks.characteristicReadFlowable,
            characteristicReadErrorSubject.toFlowable(BackpressureStrategy.BUFFER))

    override val characteristicWriteFlowable = Flowable.merge(
            callbacks.characteristicWriteFlowable,
            characteristicWriteErrorSubject.toFlowable(BackpressureStrategy.BUFFER))

    override val descriptorWriteFlowable = Flowable.merge(
            callbacks.descriptorWriteFlowable,
            descriptorWriteErrorSubject.toFlowable(BackpressureStrategy.BUFFER))

    override val descriptorReadFlowable = Flowable.merge(
            callbacks.descriptorReadFlowable,
            descriptorReadErrorSubject.toFlowable(BackpressureStrategy.BUFFER))

    /**
     * No command failure maps to a change notification, so the wrapped stream is exposed
     * unchanged.
     */
    override val characteristicChangedFlowable = callbacks.characteristicChangedFlowable


    /**
     * Emits one synthetic GATT_FAILURE event matching the command kind, with error =
     * true so consumers can tell it from a failure reported by the stack. Command kinds not listed
     * emit nothing.
     */
    fun onInstantFailError(gattCommand: GattCommand) {
        // Every synthetic event carries this same status; the command kind only selects the
        // subject and the event type.
        val status = BluetoothGatt.GATT_FAILURE
        when (gattCommand) {
            is GattCommand.Read -> {
                // The value is empty because no bytes were read. The timestamp comes from the
                // injected provider, which is SystemTimestampProvider by default.
                characteristicReadErrorSubject.onNext(
                        CharacteristicRead(
                                gattCommand.serviceUUID,
                                gattCommand.serviceInstanceId,
                                gattCommand.uuid,
                                gattCommand.instanceId,
                                status,
                                error = true,
                                value = byteArrayOf(),
                                timestamp = timestampProvider.getCurrentTimeInMillis()
                        ))
            }

            is GattCommand.Write -> {
                characteristicWriteErrorSubject.onNext(
                        CharacteristicWrite(
                                gattCommand.serviceUUID,
                                gattCommand.serviceInstanceId,
                                gattCommand.uuid,
                                gattCommand.instanceId,
                                status,
                                error = true,
                                timestamp = timestampProvider.getCurrentTimeInMillis()
                        ))

            }

            is GattCommand.RegisterNotify, is GattCommand.UnregisterNotify -> {
                // Registering and unregistering both write the client characteristic configuration
                // descriptor, so both report a DescriptorWrite on that descriptor. For example, a
                // RegisterNotify that fails instantly surfaces on descriptorWriteFlowable, not on
                // characteristicWriteFlowable.
                descriptorWriteErrorSubject.onNext(
                        DescriptorWrite(
                                gattCommand.serviceUUID,
                                gattCommand.serviceInstanceId,
                                gattCommand.uuid,
                                gattCommand.instanceId,
                                GattConstants.CLIENT_CHARACTERISTIC_CONFIG,
                                error = true,
                                status = status))
            }
            else -> Unit
        }
    }
}
