/*
 * Base for characteristic implementations. At construction it subscribes to a shared GATT event
 * stream and passes events whose ids match this characteristic to a subclass handler. Stream
 * errors go to every registered listener as failures. Listeners live in a copy-on-write list, so
 * notification loops can run while listeners are added or removed.
 */
package com.rentenia.sdk.android.ble.characteristics

import com.rentenia.sdk.android.ble.callbacks.BleCallbackListenerInternal
import com.rentenia.sdk.android.ble.gatt.GattCommandDispatcher
import com.rentenia.sdk.android.ble.gatt.GattEvent

import io.reactivex.Flowable

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal abstract class BaseCharacteristicInternal<T, E : GattEvent.Characteristic>(
        override val uuid: UUID,
        override val instanceId: Int,
        internal open val serviceUUID: UUID,
        internal open val serviceInstanceId: Int,
        internal val commandDispatcher: GattCommandDispatcher,
        characteristicFlowable: Flowable<E>) : BaseCharacteristic {

    /**
     * Events are dropped while this list is empty, so nothing is queued for listeners that
     * register later.
     */
    internal val listeners = CopyOnWriteArrayList<BleCallbackListenerInternal<T>>()

    init {
        // Only events for this characteristic are handled, and only while someone is listening
        characteristicFlowable
                .filter { it.hasSameIds(uuid, instanceId, serviceUUID, serviceInstanceId) }
                .filter { listeners.isNotEmpty() }
                .subscribe({ handleGattEvent(it) }, { handleGattError(it) })
    }

    override fun clear() {
        commandDispatcher.clear()
    }

    /**
     * Errors skip the listener filter, and the Rx subscription ends after onError, so later events
     * are not handled.
     */
    private fun handleGattError(throwable: Throwable) =
            listeners.forEach { it.notifyError(throwable) }

    protected abstract fun handleGattEvent(event: E)

}
