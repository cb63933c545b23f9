/*
 * Manages one BLE connection to a product through RxAndroidBle, hands it to listeners and maps
 * library states to app connection states. connect reuses a live connection to the same address;
 * otherwise it tears the old one down and makes up to three establishConnection attempts within a
 * 15-second timeout, passing each Rx callback back to the coroutine through a one-slot channel.
 * The success callback stores the connection, notifies listeners and reads an IP address before it
 * signals. The error callback disconnects and then signals failure. connection and
 * connectionDisposables are the shared state: disconnect clears both, and the state queries look
 * up the stored device's address on the client.
 */
package com.mitedex.connect.data.services.feature

import android.bluetooth.BluetoothDevice
import android.util.Log

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexConnectionState.Connected
import com.mitedex.connect.domain.models.MitedexConnectionState.Connecting
import com.mitedex.connect.domain.models.MitedexConnectionState.Disconnected
import com.mitedex.connect.domain.models.MitedexConnectionState.Disconnecting
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel

import timber.log.Timber

/**
 * Upper bound in milliseconds for the whole connect call, covering all attempts and retry delays
 * together.
 */
private const val CONNECTION_TIMEOUT_DURATION = 15000L

class RxConnectionFeatureService(
    private val rxBleClient: RxBleClient
) : ConnectionFeatureService {

    /**
     * Called from IO coroutines: onNewConnection after each successful establishment, and
     * onDisconnection on every disconnect call, including those connect makes itself.
     */
    interface ConnectionChangedListener {
        suspend fun onNewConnection(connection: RxBleConnection)
        suspend fun onDisconnection()
    }

    /**
     * Holds the subscription that keeps the BLE link open; clearing it disposes that subscription,
     * which closes the link.
     */
    private var connectionDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * Only the success callback in connect sets this, and disconnect resets it to null; outside
     * code can read it but not write it.
     */
    var connection: MitedexRxBleConnection? = null
        private set

    /**
     * Iterated in registration order on each successful connection and on each disconnect.
     */
    private val connectionListeners: MutableList<ConnectionChangedListener> = mutableListOf()
    fun addConnectionListener(listener: ConnectionChangedListener) = connectionListeners.add(listener)
    fun removeConnectionListener(listener: ConnectionChangedListener) = connectionListeners.remove(listener)

    /**
     * Pairs the library connection with the platform device, whose address is used for later state
     * lookups.
     */
    data class MitedexRxBleConnection(
        val rxConnection: RxBleConnection,
        val bleDevice: BluetoothDevice
    )

    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        Timber.i("Connecting")
        // A stored connection to a different address, or one in the Disconnected or Disconnecting
        // state, is dropped first. A Connecting or Connected connection to the same address
        // returns success without a new attempt.
        connection?.let {
            if (it.bleDevice.address != device.address) disconnect()
            else when (getConnectionState(it)) {
                Disconnected, Disconnecting -> disconnect()
                else -> {
                    Timber.i("Using existing connection")
                    return Outcome.Ok(Unit)
                }
            }
        }

        return try {
            withTimeout(CONNECTION_TIMEOUT_DURATION) {
                // Capacity one lets a callback offer its result without suspending; the loop
                // receives exactly one result per attempt.
                val channel = Channel<Outcome<Unit>>(1)
                val maxAttempts = 3

                for (attempt in 0 until maxAttempts) {
                    Timber.i("Establishing new connection: attempt ${attempt + 1} of $maxAttempts")
                    // Disposes the previous attempt's subscription before a new one starts, so
                    // only one establishConnection is live at a time.
                    connectionDisposables.clear()

                    val bleDevice = rxBleClient.getBleDevice(device.address)

                    // autoConnect false asks the library for a direct connection attempt.
                    val connectionDisposable = bleDevice.establishConnection(false)
                        .doOnError { Log.d("BLE", "RX Connection Feature service connect ${it.localizedMessage} ") }
                        .subscribe(
                            { rxConnection ->
                                Timber.i("Connected")
                                val bluetoothDevice = bleDevice.bluetoothDevice
                                connection = MitedexRxBleConnection(rxConnection, bluetoothDevice)
                                // Listener notification and the IP read are suspending, so they
                                // run in a coroutine. Ok is offered only after both finish, which
                                // means connect returns after listeners have seen the connection.
                                CoroutineScope(Dispatchers.IO).launch {
                                    connectionListeners.forEach { it.onNewConnection(rxConnection) }

                                    // A failed IP read is only printed, so the attempt still
                                    // counts as a success.
                                    try {
                                        Constants.readIpAddressForCinemabar(rxConnection)
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                    }
                                    channel.offer(Outcome.Ok(Unit))
                                }
                            },
                            {
                                Timber.e(it)
                                // disconnect clears the stored connection and notifies listeners
                                // before the error is offered. If disconnect throws, no outcome is
                                // offered and connect waits until the timeout.
                                CoroutineScope(Dispatchers.IO).launch {
                                    try {
                                        disconnect()
                                        channel.offer(Outcome.Error(it))
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                    }
                                }
                            }
                        )

                    connectionDisposables.add(connectionDisposable)
                    // Example: attempts 0 and 1 fail, and each is retried after 200 ms; the error
                    // from attempt 2 is returned as it is. An Ok outcome returns at once.
                    when (val outcome = channel.receive()) {
                        is Outcome.Ok -> return@withTimeout outcome
                        is Outcome.Error -> {
                            // Retry
                            if (attempt >= maxAttempts - 1) return@withTimeout outcome
                            else delay(200)
                        }
                        else -> Unit
                    }
                }

                // Reached only when the loop ends without returning, for example when the last
                // attempt receives an outcome that is neither Ok nor Error.
                Outcome.Error(Unit)
            }
        } catch (e: Exception) {
            // Also catches the timeout cancellation and disposes the pending attempt, so a
            // connection that arrives late is not kept open.
            Timber.e(e)
            connectionDisposables.clear()
            Outcome.Error(e)
        }
    }

    override val connectionState: MitedexConnectionState get() = getConnectionState(connection)

    /**
     * No stored connection, or any failure while querying the client, reads as Disconnected.
     */
    private fun getConnectionState(connection: MitedexRxBleConnection?): MitedexConnectionState {
        return connection?.let {
            try {
                rxBleClient.getBleDevice(it.bleDevice.address).connectionState.convert()
            } catch (e: Exception) {
                Disconnected
            }
        } ?: Disconnected
    }

    /**
     * Follows only the device stored at call time; with no connection, it emits a single
     * Disconnected and completes.
     */
    override fun observeConnectionStateChanges(): Observable<MitedexConnectionState> {
        return connection?.let {
            try {
                rxBleClient.getBleDevice(it.bleDevice.address)
                    .observeConnectionStateChanges()
                    .map { state -> state.convert() }
            } catch (e: Exception) {
                Observable.just(Disconnected)
            }
        } ?: Observable.just(Disconnected)
    }

    /**
     * Clears the subscriptions and the stored connection, then awaits each listener's
     * onDisconnection before returning Ok. Calling it when nothing is connected still notifies
     * listeners.
     */
    override suspend fun disconnect(): Outcome<Unit> {
        Timber.i("Disconnecting")
        connectionDisposables.clear()
        connection = null
        connectionListeners.forEach { it.onDisconnection() }
        return Outcome.Ok(Unit)
    }

    override fun unpairDevice(address: String) {
        val device = rxBleClient.getBleDevice(address)
        try {
            val bluetoothDevice = device.bluetoothDevice
            // Calls removeBond on the BluetoothDevice by reflection; any failure, including a
            // missing method, is logged and not rethrown.
            bluetoothDevice.javaClass.getMethod("removeBond").invoke(bluetoothDevice)
        } catch (e: Exception) {
            Timber.e("There was a problem un-bonding the device: ${address}. ${e.localizedMessage}")
        }
    }

    /**
     * Maps each of the four library states to the app state of the same meaning.
     */
    private fun RxBleConnectionState.convert(): MitedexConnectionState = when (this) {
        RxBleConnectionState.CONNECTING -> Connecting
        RxBleConnectionState.CONNECTED -> Connected
        RxBleConnectionState.DISCONNECTING -> Disconnecting
        RxBleConnectionState.DISCONNECTED -> Disconnected
    }
}
