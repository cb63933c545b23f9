/*
 * Tracks one Bluetooth LE peripheral's GATT link and turns raw callback events into connection
 * state, wrapped services and a negotiated MTU for registered listeners. Connection events arrive
 * through a flowable subscribed in init. A successful CONNECTED event hands the gatt to the
 * command dispatcher and starts service discovery; once discovery succeeds, each service is
 * wrapped by the factory and an MTU is requested. Other states reach connection listeners at once,
 * but CONNECTED is passed on only from the MTU success or failure path. Stopped listeners are
 * pruned whenever a new one registers, and an Rx subject mirrors the connection callbacks for
 * stream observers.
 */
package com.rentenia.sdk.android.ble.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile

import arrow.data.Try

import com.rentenia.sdk.android.ble.callbacks.BleCallbackListener
import com.rentenia.sdk.android.ble.callbacks.BleCallbackListenerInternal
import com.rentenia.sdk.android.ble.errors.GattError
import com.rentenia.sdk.android.ble.gatt.GattCommandDispatcherInternal
import com.rentenia.sdk.android.ble.gatt.GattEvent
import com.rentenia.sdk.android.ble.gatt.callback.GattCharacteristicCallbacks
import com.rentenia.sdk.android.ble.gatt.callback.GattConnectionCallbacks
import com.rentenia.sdk.android.ble.gatt.callback.GattMtuCallback
import com.rentenia.sdk.android.ble.gatt.callback.GattServiceDiscoveryCallbacks
import com.rentenia.sdk.android.ble.model.Gendering
import com.rentenia.sdk.android.ble.services.Service
import com.rentenia.sdk.android.ble.services.ServiceFactory
import com.rentenia.sdk.android.devices.ConnectionState
import com.rentenia.sdk.android.logger.CommonLogger

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.CopyOnWriteArrayList

class BleDeviceInternal(private val bluetoothDevice: BluetoothDevice,
                        private val gattConnectionCallbacks: GattConnectionCallbacks,
                        private val gattServiceDiscoveryCallbacks: GattServiceDiscoveryCallbacks,
                        private val serviceFactory: ServiceFactory,
                        private val gattCharacteristicCallbacks: GattCharacteristicCallbacks,
                        private val gattCommandDispatcher: GattCommandDispatcherInternal,
                        private val gattMtuCallback: GattMtuCallback): BleDevice {

    /**
     * Stays 0 until the first MTU result arrives; only the MTU subscription in requestMtu writes
     * it.
     */
    override var mtuSize: Int = 0
        private set

    private var isConnecting: Boolean = false

    /**
     * The GATT status is written onto the ConnectionState value itself rather than kept beside it,
     * so reading status gives the latest status assigned to that value.
     */
    private var currentConnectionState: ConnectionState = ConnectionState.DISCONNECTED
    private var discoveredServices: List<Service> = emptyList()
    /**
     * Copy-on-write, so the notify loops iterate a snapshot even if a callback adds or removes
     * listeners while they run.
     */
    private val connectionStateChangesListeners = CopyOnWriteArrayList<BleCallbackListenerInternal<ConnectionState>>()
    private val serviceDiscoveryListeners = CopyOnWriteArrayList<BleCallbackListenerInternal<List<Service>>>()
    private val mtuSizeListeners = mutableListOf<BleCallbackListenerInternal<Int>>()

    override val address: String = bluetoothDevice.address
    override val device: BluetoothDevice
        get() = bluetoothDevice
    override val connectionState: ConnectionState
        get() = currentConnectionState
    /**
     * Returns a fresh copy on each read, so callers cannot change the internal list and later
     * discoveries do not alter a list already handed out.
     */
    override val services: List<Service>
        get() = mutableListOf<Service>().apply { addAll(discoveredServices) }

    override var name: String = "no name"
    override var id: Int = 0
    override var isRenteniaIdentifier: Boolean = false
    override var gendering: Gendering = Gendering.UNKNOWN

    override val systemDevice: BluetoothDevice
        get() = bluetoothDevice

    init {
        // Every connection event goes through handleConnectionStateChanges; if the stream itself
        // fails, connection listeners get a GattError built from the throwable's message.
        gattConnectionCallbacks.connectionChangedFlowable.subscribe(
            { handleConnectionStateChanges(it) },
            { handleConnectionSubscriptionError(it)}
        )
    }

    //region Rx
    private val connectionStateSubject: Subject<ConnectionState> by lazy {
        // Built on first access, which happens during construction because
        // observeConnectionStateChange is initialised from it. A BehaviorSubject replays the last
        // state to each new observer.
        val subject = BehaviorSubject.create<ConnectionState>()

        var listener: BleCallbackListener? = null

        // The listener replays the current state before this assignment happens, so listener is
        // still null during that first callback; the stop check below only works on later events.
        listener = listenToConnectionChanges {
            when (it) {
                is Try.Failure -> {
                    // A GattError does not end the stream: it becomes a DISCONNECTED item carrying
                    // the GATT status. Any other exception terminates the subject with onError.
                    if (it.exception is GattError) {
                        val error = (it.exception as GattError)
                        if (!subject.hasComplete()) {
                            ConnectionState.DISCONNECTED.status = error.gattStatus
                            subject.onNext(ConnectionState.DISCONNECTED)
                        }
                    } else {
                        subject.onError(it.exception)
                    }
                }
                is Try.Success -> {
                    // Uses the same mapping as the failure branch, so a GattError thrown while
                    // reading the value becomes DISCONNECTED and anything else ends the stream.
                    try {
                        val status = it.value
                        if (!subject.hasComplete()) {
                            subject.onNext(status)
                        }
                    } catch (e:Throwable) {
                        if (e is GattError) {
                            if (!subject.hasComplete()) {
                                ConnectionState.DISCONNECTED.status = e.gattStatus
                                subject.onNext(ConnectionState.DISCONNECTED)
                            }
                        } else {
                            subject.onError(e)
                        }
                    }
                }

            }

            if (subject.hasComplete()) {
                listener?.stopListening()
            }
        }

        // Emissions made through the returned wrapper are serialized.
        subject.toSerialized()
    }

    override val observeConnectionStateChange: Observable<ConnectionState> = connectionStateSubject.toFlowable(BackpressureStrategy.LATEST).toObservable()
    //endregion

    override fun listenToConnectionChanges(callback: (Try<ConnectionState>) -> Unit): BleCallbackListener {
        // Drops listeners that have stopped before adding the new one. Each removal is logged with
        // the part of this object's toString from the '@' onwards.
        connectionStateChangesListeners.removeAll{ listener ->
            if (!listener.isListening()) {
                CommonLogger.log("listenToConnectionChanges removeAll ${this.toString().substring(this.toString().indexOf("@"))}")
                true
            } else {
                listener.isListening().not()
            }
        }

        // The new listener gets the current state before it joins the list. A fresh device
        // therefore answers at once with DISCONNECTED.
        val listener = BleCallbackListenerInternal(callback)
        // notify last state to be able to notify something in case we are already connected
        listener.notifySuccess(currentConnectionState)
        CommonLogger.log("listenToConnectionChanges ${listener.toString().substring(listener.toString().indexOf("@"))}")
        connectionStateChangesListeners.add(listener)
        return listener
    }

    override fun listenToServiceDiscovery(callback: (Try<List<Service>>) -> Unit): BleCallbackListener {
        // Each new listener gets exactly one immediate callback with the current list. An empty
        // list is sent before the listener joins; a non-empty one is sent after.
        serviceDiscoveryListeners.removeAll { it.isListening().not() }

        val listener = BleCallbackListenerInternal(callback)
        // notify last discovered services
        if (discoveredServices.isEmpty()) {
            listener.notifySuccess(discoveredServices)
        }
        serviceDiscoveryListeners.add(listener)

        if (discoveredServices.isNotEmpty()) {
            listener.notifySuccess(discoveredServices)
        }
        return listener
    }

    /**
     * Removes every listener without calling stopListening on any of them.
     */
    override fun removeAllConnectionChangeListeners() {
        connectionStateChangesListeners.clear()
    }

    override fun removeAllServicesDiscoveryListeners() {
        serviceDiscoveryListeners.clear()
    }

    override fun removeConnectionChangeListener(callback: (Try<ConnectionState>) -> Unit) {
        // Matches listeners by their callback through isEquals, so every entry registered with the
        // same callback is removed.
        connectionStateChangesListeners.removeAll { it.isEquals(callback) }
    }

    override fun removeServiceDiscoveryListener(callback: (Try<List<Service>>) -> Unit) {
        serviceDiscoveryListeners.removeAll { it.isEquals(callback) }
    }

    /**
     * The state is stored before status is checked. STATE_CONNECTED with status 0 starts discovery
     * without notifying anyone. STATE_DISCONNECTED with status 0 notifies DISCONNECTED and then
     * clears the dispatcher. Any non-zero status, for example 8, clears the dispatcher and sends
     * GattError(8) to connection listeners whatever the new state is.
     */
    private fun handleConnectionStateChanges(connectionEvent: GattEvent.Connection) {
        currentConnectionState = mapBtProfileState2ConnectionEvent(connectionEvent.newState)
        currentConnectionState.status = connectionEvent.status
        CommonLogger.log("handleConnectionStateChanges currentConnectionState $currentConnectionState total listener ${connectionStateChangesListeners.size}")
        if (connectionEvent.status == BluetoothGatt.GATT_SUCCESS) {
            if (currentConnectionState != ConnectionState.CONNECTING) {
                isConnecting = false
            }
            if (currentConnectionState == ConnectionState.CONNECTED) {
                val gatt: BluetoothGatt = connectionEvent.gatt
                        ?: throw AssertionError("Gatt cannot be null when we are connected")
                // The dispatcher must receive the gatt before discovery, because the services
                // built later are given this dispatcher.
                gattCommandDispatcher.lateInitGatt(gatt)
                startServiceDiscovery(gatt)
            } else {
                CommonLogger.log("Notify by any state with $currentConnectionState")
                notifyConnectionStateChanges()
            }
            // Runs after listeners have seen DISCONNECTED, so pending commands are dropped only
            // once the change has been reported.
            if (currentConnectionState == ConnectionState.DISCONNECTED) {
                gattCommandDispatcher.clear()
            }
        } else {
            gattCommandDispatcher.clear()
            notifyConnectionError(connectionEvent.status, "Gatt connection error with status: ${GattEvent.gattStatusIntToReadableString(connectionEvent.status)}")
        }
    }

    private fun notifyConnectionStateChanges() {
        for (listener in connectionStateChangesListeners) {
            listener.notifySuccess(currentConnectionState)
        }
    }

    private fun startServiceDiscovery(bluetoothGatt: BluetoothGatt) {
        // A false result means discovery never started: only discovery listeners hear of it, no
        // MTU is requested, and connection listeners are never told about CONNECTED.
        val isGattServiceDiscoverySucceded = bluetoothGatt.discoverServices()

        if (!isGattServiceDiscoverySucceded) {
            notifyServiceDiscoveryError(message = "Failed to start service discovery!")
            return
        }

        // firstElement takes only the next discovery result and then completes, so each connection
        // handles a single discovery event.
        val maybeServiceDiscovery = gattServiceDiscoveryCallbacks.serviceDiscoveryFlowable.firstElement()

        maybeServiceDiscovery.subscribe(
                {
                    if (it.status != BluetoothGatt.GATT_SUCCESS) {
                        notifyServiceDiscoveryError(it.status, "Gatt connection error with status: ${it.status}")
                    } else {
                        // Services are wrapped before the MTU request. The MTU is still requested
                        // when processing finds no services and reports that error.
                        processDiscoveredGattServices(bluetoothGatt)
                        requestMtu(bluetoothGatt)
                    }
                }, {
                    handleServiceDiscoverySubscriptionError(it)
                }
        )
    }

    private fun requestMtu(bluetoothGatt: BluetoothGatt) {
        // 517 is the largest MTU Android accepts. The peer may agree to a smaller value, and that
        // agreed value is what mtuSize records.
        if (!bluetoothGatt.requestMtu(517)) {
            handleMtuSizeError(IllegalStateException("MTU request could not be started"))
            return
        }
        var disposable: Disposable? = null
        // only the first MTU result is handled, then the subscription is disposed
        disposable = gattMtuCallback.mtuSizeFlowable.subscribe({
            mtuSize = it.mtuSize
            CommonLogger.log("mtu success result $mtuSize")
            // CONNECTED reaches connection listeners at this point, after the MTU is known.
            notifyConnectionStateChanges()
            mtuSizeListeners.forEach {
                it.notifySuccess(mtuSize)
            }
            disposable?.dispose()
            disposable = null
        }, { handleMtuSizeError(it) })
    }

    /**
     * A failed MTU request still notifies connection listeners with the current state, so
     * CONNECTED is delivered anyway. In that case mtuSize keeps its earlier value, which is 0 on
     * the first connection.
     */
    private fun handleMtuSizeError(throwable: Throwable) {
        CommonLogger.log("mtu fail")
        notifyConnectionStateChanges()
        mtuSizeListeners.forEach {
            it.notifyError(GattError(BluetoothGatt.GATT_FAILURE, throwable.message ?: "Cannot determine MTU size"))
        }
    }

    private fun handleConnectionSubscriptionError(throwable: Throwable) {
        // Stream failures are reported with the fixed status 133 and the throwable's message.
        notifyConnectionError(133, throwable.message ?: "Connection state exception")
    }

    private fun notifyConnectionError(status: Int, message: String) {
        for (listener in connectionStateChangesListeners) {
            listener.notifyError(GattError(status, message))
        }
    }

    private fun handleServiceDiscoverySubscriptionError(throwable: Throwable) {
        notifyServiceDiscoveryError(message = throwable.message ?: "Service discovery subscription error")
    }

    /**
     * Each listed branch returns directly. The when is assigned to an unused val only so that it
     * is checked as an expression. An unlisted value, for example 7, throws AssertionError.
     */
    private fun mapBtProfileState2ConnectionEvent(btProfileState: Int): ConnectionState {

        @Suppress("UNUSED_VARIABLE")
        val exhaustive = when (btProfileState) {

            BluetoothProfile.STATE_DISCONNECTED -> return ConnectionState.DISCONNECTED

            BluetoothProfile.STATE_CONNECTING -> return ConnectionState.CONNECTING

            BluetoothProfile.STATE_CONNECTED -> return ConnectionState.CONNECTED

            BluetoothProfile.STATE_DISCONNECTING -> return ConnectionState.DISCONNECTING

            else -> throw AssertionError("Invalid bluetooth gatt state: $btProfileState")
        }
    }

    private fun processDiscoveredGattServices(bluetoothGatt: BluetoothGatt) {
        // A null or empty list is reported as an error, and discoveredServices keeps its previous
        // contents.
        val gattServices: List<BluetoothGattService>? = bluetoothGatt.services

        if (gattServices == null || gattServices.isEmpty()) {
            notifyServiceDiscoveryError(message = "Could not discover any services!")
        } else {
            // Every wrapped service shares this device's characteristic callbacks and command
            // dispatcher.
            discoveredServices = gattServices.map { serviceFactory.createService(it, gattCharacteristicCallbacks, gattCommandDispatcher) }

            for (listener in serviceDiscoveryListeners) {
                listener.notifySuccess(discoveredServices)
            }
        }
    }

    /**
     * Defaults to GATT_FAILURE when the failure has no GATT status of its own, such as a failed
     * start or an Rx error.
     */
    private fun notifyServiceDiscoveryError(gattStatus: Int = BluetoothGatt.GATT_FAILURE, message: String) {
        for (listener in serviceDiscoveryListeners) {
            listener.notifyError(GattError(gattStatus, message))
        }
    }
}
