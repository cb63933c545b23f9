/*
 * Manages notify and indicate subscriptions for one GATT characteristic, plus one-shot listening
 * for its descriptor writes and reads, all through the shared command dispatcher. Callback
 * listeners are kept in the listeners collection. The first active listener causes a register
 * command to be dispatched, and the stop action dispatches an unregister command once no listener
 * is still listening. handleGattEvent passes each change event to every stored listener.
 * Descriptor read results are cached per descriptor UUID, so a repeated read is answered at once
 * with no command dispatched.
 */
package com.rentenia.sdk.android.ble.characteristics

import android.bluetooth.BluetoothGatt
import arrow.data.Try
import com.rentenia.sdk.android.ble.callbacks.BleCallbackListener
import com.rentenia.sdk.android.ble.callbacks.BleCallbackListenerInternal
import com.rentenia.sdk.android.ble.errors.GattError
import com.rentenia.sdk.android.ble.gatt.GattCommand
import com.rentenia.sdk.android.ble.gatt.GattCommandDispatcher
import com.rentenia.sdk.android.ble.gatt.GattEvent
import com.rentenia.sdk.android.logger.CommonLogger
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.UUID

/**
 * Characteristic which has notify, indicate, and possibly descriptor read functionality.
 *
 * @param uuid this characteristic's UUID.
 * @param instanceId the instance ID for this characteristic.
 * @param serviceUUID this current service's UUID.
 * @param serviceInstanceId the instance ID for this service.
 * @param descriptors a list of descriptors for this characteristic.
 * @param characteristicChangeFlowable a Flowable which filters out characteristic change events for
 *                                     this specific characteristic.
 * @param descriptorChangeFlowable a Flowable which emits only descriptor write changes and
 *                                 not descriptor read changes.
 * @param descriptorReadFlowable a Flowable which emits only descriptor read changes and not
 *                               descriptor write changes.
 */
internal class NotifiableCharacteristicInternal(uuid: UUID,
                                                instanceId: Int,
                                                serviceUUID: UUID,
                                                serviceInstanceId: Int,
                                                commandDispatcher: GattCommandDispatcher,
                                                override val descriptors: List<GattDescriptorInternal>,
                                                characteristicChangeFlowable: Flowable<GattEvent.Characteristic.CharacteristicChange>,
                                                private val descriptorChangeFlowable: Flowable<GattEvent.DescriptorWrite>,
                                                private val descriptorReadFlowable: Flowable<GattEvent.DescriptorRead>)
    : BaseCharacteristicInternal<ByteArray, GattEvent.Characteristic.CharacteristicChange>(uuid,
        instanceId,
        serviceUUID,
        serviceInstanceId,
        commandDispatcher,
        characteristicChangeFlowable),
        NotifiableCharacteristic {

    /**
     * Filled only by successful reads in listenForDescriptorRead and never cleared here, so every
     * later read of the same descriptor gets the first value received.
     */
    private val mapDescriptorValues: MutableMap<UUID, ByteArray> = HashMap()
    /**
     * Holds the descriptor-write subscriptions, one per listenForDescriptorChange call, until the
     * matching listener stops.
     */
    private val descriptorWriteComposite: CompositeDisposable = CompositeDisposable()
    /**
     * The lazy commands are built once from the constructor identifiers, and that same instance is
     * dispatched on every registration.
     */
    private val registerIndicateCommand: GattCommand.RegisterIndicate by lazy {
        GattCommand.RegisterIndicate(
                uuid = uuid,
                instanceId = instanceId,
                serviceUUID = serviceUUID,
                serviceInstanceId = serviceInstanceId)
    }
    private val registerCommand: GattCommand.RegisterNotify by lazy {
        GattCommand.RegisterNotify(
                uuid = uuid,
                instanceId = instanceId,
                serviceUUID = serviceUUID,
                serviceInstanceId = serviceInstanceId)
    }
    private val unregisterCommand: GattCommand.UnregisterNotify by lazy {
        GattCommand.UnregisterNotify(
                uuid = uuid,
                instanceId = instanceId,
                serviceUUID = serviceUUID,
                serviceInstanceId = serviceInstanceId)
    }
    /**
     * This is the stop action of every notify and indicate listener, so stopping an indicate
     * listener also dispatches UnregisterNotify. For example, with two listeners listening, a stop
     * that leaves one still listening dispatches nothing. The stop that leaves zero dispatches the
     * unregister.
     */
    private val onListenerStopListening = {

        val listeningCount = listeners.count { it.isListening() }

        if (listeningCount == 0) {
            commandDispatcher.dispatchGattCommand(unregisterCommand)
        }
    }

    /**
     * Each call makes its own subscription. The first write event or error is delivered once, and
     * then the listener stops itself, so a success result is only ever true.
     */
    override fun listenForDescriptorChange(callback: (Try<Boolean>) -> Unit): BleCallbackListener {
        var subscription: Disposable? = null
        val listener = BleCallbackListenerInternal(callback) {
            // Stopping this listener disposes only the descriptor-write subscription created here.
            subscription?.let { descriptorWriteComposite.remove(it) }
        }

        val disposable = descriptorChangeFlowable
                .subscribe(
                        { _ ->
                            listener.notifySuccess(true)
                            listener.stopListening()
                        },
                        {
                            listener.notifyError(it)
                            listener.stopListening()
                        })

        subscription = disposable
        // The composite keeps the subscription until the listener's stop action removes it, and
        // CompositeDisposable.remove also disposes it.
        descriptorWriteComposite.add(disposable)
        return listener
    }

    override fun listenForDescriptorRead(descriptorUuid: UUID, callback: (Try<ByteArray>) -> Unit):
            BleCallbackListener? {

        // A cached value is passed to the callback synchronously. null is returned because there
        // is no listener to stop.
        if (mapDescriptorValues.containsKey(descriptorUuid)) {
            val value = mapDescriptorValues[descriptorUuid]!!
            callback(Try.Success(value))

            return null
        }

        val bleCallbackListener = BleCallbackListenerInternal(callback = callback)
        var subscribe: Disposable? = null

        // The filter keeps only reads of the requested descriptor. This subscription exists before
        // the read command is dispatched below, so a response that follows the dispatch reaches
        // it.
        subscribe = descriptorReadFlowable
                .filter { gattEvent -> gattEvent.uuid == descriptorUuid }
                .subscribe(
                        { gattEvent ->
                            mapDescriptorValues[gattEvent.uuid] = gattEvent.value
                            bleCallbackListener.notifySuccess(gattEvent.value)
                            bleCallbackListener.stopListening()
                            // The subscription disposes itself after the first matching event, so
                            // later reads of this descriptor do not reach this callback.
                            subscribe?.dispose()
                        },
                        { error ->
                            bleCallbackListener.notifyError(error)
                            bleCallbackListener.stopListening()
                            subscribe?.dispose()
                        })

        // The read command identifies the characteristic and its service by UUID and instance ID,
        // and names the descriptor to read.
        commandDispatcher.dispatchGattCommand(
                GattCommand.DescriptorRead(
                        uuid = uuid,
                        instanceId = instanceId,
                        serviceUUID = serviceUUID,
                        serviceInstanceId = serviceInstanceId,
                        descriptorUuid = descriptorUuid))

        return bleCallbackListener
    }

    override fun listenToNotify(callback: (Try<ByteArray>) -> Unit): BleCallbackListener {

        // Stopped listeners are pruned before counting, so the count covers only active ones. With
        // none active, RegisterNotify is dispatched and the new listener becomes the first.
        listeners.removeAll { listener -> !listener.isListening() }
        CommonLogger.logWarning("new notification subscription start = ${listeners.count { it.isListening() } == 0}, $uuid, $this")
        // A second subscriber reuses the registration already made for the first, so no command is
        // sent for it.
        if (listeners.count { it.isListening() } == 0) {
            commandDispatcher.dispatchGattCommand(registerCommand)
        }

        // onListenerStopListening runs when this listener stops, which may dispatch the unregister
        // command.
        val listener = BleCallbackListenerInternal(callback, onListenerStopListening)
        listeners.add(listener)

        return listener
    }

    override fun listenToIndicate(registerDescriptorChange: Boolean,
                                  callback: (Try<ByteArray>) -> Unit): BleCallbackListener {

        listeners.removeAll { listener -> !listener.isListening() }
        // Registration happens only when the caller asks for it and no listener is active. With
        // registerDescriptorChange false, the listener is added without dispatching any command.
        if (registerDescriptorChange && listeners.count { it.isListening() } == 0) {
            commandDispatcher.dispatchGattCommand(registerIndicateCommand)
        }

        val listener = BleCallbackListenerInternal(callback, onListenerStopListening)
        listeners.add(listener)

        return listener
    }

    /**
     * Every listener still in the collection gets the event. A status other than GATT_SUCCESS
     * becomes a GattError that carries the status code and its readable string, instead of the
     * value.
     */
    override fun handleGattEvent(event: GattEvent.Characteristic.CharacteristicChange) {
        listeners.forEach { listener ->
            if (event.status != BluetoothGatt.GATT_SUCCESS) {
                listener.notifyError(
                        GattError(event.status,
                                GattEvent.gattStatusIntToReadableString(event.status)))
            } else {
                listener.notifySuccess(event.value)
            }
        }
    }
}
