/*
 * Sends passthrough get and set commands to a GAIA device over BLE and turns each reply into a
 * suspending result. Each public request subscribes to its own broadcast channel, sends a command
 * packet through the inherited manager's createRequest, and waits for the first value or the
 * COMMAND_TIMEOUT. Replies arrive on the GAIA response characteristic and go to
 * onReceiveGAIAPacket. The acknowledgement overrides match the command number and offer the parsed
 * Outcome to that request's channel. initWithConnectionService must run before any request,
 * because connectionService is lateinit and notifications are only set up on a new connection.
 */
package com.mitedex.connect.data.services.feature

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.mitedex.connect.data.gaia.MitedexGaiaManager
import com.mitedex.connect.data.repositories.gaia.GAIAGATTBLEService
import com.mitedex.connect.data.repositories.gaia.gatt.GATT
import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.services.feature.PassthroughFeatureService
import com.mitedex.connect.domain.utils.consumeFirstWithTimeout
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Timeout passed to consumeFirstWithTimeout by every request in this class.
 */
const val COMMAND_TIMEOUT = 2000L

class GaiaPassthroughFeatureService(appContext: Context) :
        MitedexGaiaManager(),
        PassthroughFeatureService,
        ServiceConnection
{
    // Assigned only in initWithConnectionService. sendGAIAPacket reads it, so a send before that
    // call throws UninitializedPropertyAccessException.
    private lateinit var connectionService: RxConnectionFeatureService
    // Assigned in onServiceConnected, only when the bound component is GAIAGATTBLEService.
    private lateinit var gaiaBleService: GAIAGATTBLEService
    // Holds the response-notification subscription of the current connection. It is cleared on
    // disconnection, so the next connection subscribes afresh.
    private var disposables = CompositeDisposable()

    // Broadcast channels deliver each result to every coroutine waiting on it.

    private val getPassthroughModeChannel = BroadcastChannel<Outcome<MitedexPassthrough>>(1)
    private val setPassthroughModeChannel = BroadcastChannel<Outcome<Unit>>(1)
    private val getPassthroughEnabledChannel = BroadcastChannel<Outcome<Boolean>>(1)
    private val setPassthroughEnabledChannel = BroadcastChannel<Outcome<Unit>>(1)


    // Binding is asynchronous. The binder arrives later in onServiceConnected, and
    // BIND_AUTO_CREATE creates the service if it is not running.
    init {
        val intent = Intent(appContext, GAIAGATTBLEService::class.java)
        appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    fun initWithConnectionService(connectionService: RxConnectionFeatureService) {
        this.connectionService = connectionService
        this.connectionService.addConnectionListener(object: RxConnectionFeatureService.ConnectionChangedListener {
            // Notifications are set up per connection, so replies can be received before any
            // request is sent on it.
            override suspend fun onNewConnection(connection: RxBleConnection) {
                subscribeToCommandNotifications(connection)
            }

            override suspend fun onDisconnection() {
                disposables.clear()
            }
        })
    }

    // PassthroughFeatureService

    override suspend fun getPassthroughEnabled(): Outcome<Boolean> {
        // Get leak-through control
        // Each answer is waited for from before its request goes out: a broadcast channel keeps
        // no answer for a later subscriber.
        val answer = getPassthroughEnabledChannel.openSubscription()
        // The command number must equal a branch in the acknowledgement handlers, or the reply is
        // never offered and the call ends by timeout.
        this.createRequest(this.createPacket(0x02AF))
        return answer.consumeFirstWithTimeout(COMMAND_TIMEOUT)
    }

    override suspend fun setPassthroughEnabled(isEnabled: Boolean): Outcome<Unit> {
        // Set leak-through control
        val answer = setPassthroughEnabledChannel.openSubscription()
        // Payload is a single byte: 0x01 for true and 0x00 for false, from
        // passthroughEnabledToBytes.
        this.createRequest(this.createPacket(0x022F, passthroughEnabledToBytes(isEnabled)))
        return answer.consumeFirstWithTimeout(COMMAND_TIMEOUT)
    }

    override suspend fun getPassthroughMode(): Outcome<MitedexPassthrough> {
        // Get leak-through mode
        val answer = getPassthroughModeChannel.openSubscription()
        this.createRequest(this.createPacket(0x01A3))
        return answer.consumeFirstWithTimeout(COMMAND_TIMEOUT)
    }

    override suspend fun setPassthroughMode(mode: MitedexPassthrough): Outcome<Unit> {
        // Set leak-through mode
        val answer = setPassthroughModeChannel.openSubscription()
        this.createRequest(this.createPacket(0x0123, passthroughModeToBytes(mode)))
        return answer.consumeFirstWithTimeout(COMMAND_TIMEOUT)
    }

    // Helpers

    private fun passthroughModeToBytes(setting: MitedexPassthrough) : ByteArray {
        // Inverse of parseGetPassthroughModePayload, so a value that is set reads back as the same
        // enum.
        val value = when(setting) {
            MitedexPassthrough.Low -> 0x00
            MitedexPassthrough.Medium -> 0x01
            MitedexPassthrough.High -> 0x02
        }
        return byteArrayOf(value.toByte())
    }

    private fun parseGetPassthroughModePayload(bytes: ByteArray): Outcome<MitedexPassthrough> {
        // The reply byte is read at index 1, not 0. A payload shorter than two bytes gives null
        // and so an Error. For example, payload [0x00, 0x02] gives Ok(High).
        val index = 1
        return when (bytes.getOrNull(index)?.toInt()) {
            0x00 -> Outcome.Ok(MitedexPassthrough.Low)
            0x01 -> Outcome.Ok(MitedexPassthrough.Medium)
            0x02 -> Outcome.Ok(MitedexPassthrough.High)
            else -> Outcome.Error("Invalid byte value")
        }
    }

    private fun parseGetPassthroughEnabledPayload(bytes: ByteArray): Outcome<Boolean> {
        val index = 1
        // toInt sign-extends the byte, so any value other than 0x00 or 0x01, for example 0xFF read
        // as -1, falls to Error.
        return when (bytes.getOrNull(index)?.toInt()) {
            0x01 -> Outcome.Ok(true)
            0x00 -> Outcome.Ok(false)
            else -> Outcome.Error("Invalid byte value")
        }
    }

    private suspend fun subscribeToCommandNotifications(connection: RxBleConnection) {
        // Runs on the IO dispatcher, so the suspend in channel.receive does not hold the caller's
        // thread.
        withContext(Dispatchers.IO) {
            // Signalled once the notification has been set up
            val channel = Channel<Unit>(1)
            // setupNotification emits an inner Observable once the notification is active.
            // doOnNext signals the waiter at that point, and flatMap then forwards each response
            // byte array. The error handler also signals, so a failed setup does not leave the
            // caller suspended.
            disposables.add(connection.setupNotification(GATT.UUIDs.CHARACTERISTIC_GAIA_RESPONSE_UUID)
                    .doOnNext { channel.offer(Unit) }
                    .flatMap { it }
                    .subscribe({ onReceiveGAIAPacket(it) }, { Timber.e(it); channel.offer(Unit) }))
            // Suspends until setupNotification first emits or fails, so the caller returns only once
            // notifications are active and replies to the next request are not missed.
            channel.receive()
        }
    }

    // GaiaManager

    override fun sendGAIAPacket(packet: ByteArray?): Boolean {
        // A null packet is refused. Otherwise true is returned even when there is no connection,
        // because the safe calls then skip the write.
        if (packet == null) return false

        // Sorry, we are in Java callback hell here.
        var disposable: Disposable? = null
        // The lambda captures disposable to dispose the one-shot write after it succeeds. On error
        // it is only logged.
        disposable = connectionService.connection?.rxConnection?.writeCharacteristic(GATT.UUIDs.CHARACTERISTIC_GAIA_COMMAND_UUID, packet)?.subscribe({ disposable?.dispose() }, { Timber.e(it) })
        return true
    }

    override fun receiveSuccessfulAcknowledgement(packet: GaiaPacket?) {
        // A null packet or an unlisted command is ignored, and any waiting request then ends by
        // timeout.
        when (packet?.command) {
            0x02AF -> {
                Timber.i("Success GetLeakThroughControl: $packet")
                // Success only means the device acknowledged. The payload can still parse to
                // Error.
                getPassthroughEnabledChannel.offer(parseGetPassthroughEnabledPayload(packet.payload))
            }
            0x022F -> {
                Timber.i("Success SetLeakThroughControl: $packet")
                setPassthroughEnabledChannel.offer(Outcome.Ok(Unit))
            }
            0x01A3 -> {
                Timber.i("Success GetLeakThroughMode: $packet")
                getPassthroughModeChannel.offer(parseGetPassthroughModePayload(packet.payload))
            }
            0x0123 -> {
                Timber.i("Success SetLeakThroughMode: $packet")
                setPassthroughModeChannel.offer(Outcome.Ok(Unit))
            }
        }
    }

    override fun receiveUnsuccessfulAcknowledgement(packet: GaiaPacket?) {
        // Same routing as the success handler, but each waiter receives an Error instead of a
        // parsed value.
        when (packet?.command) {
            0x02AF -> {
                Timber.i("Error GetLeakThroughControl: $packet")
                getPassthroughEnabledChannel.offer(Outcome.Error("Unsuccessful Acknowledgement"))
            }
            0x022F -> {
                Timber.i("Error SetLeakThroughControl: $packet")
                setPassthroughEnabledChannel.offer(Outcome.Error("Unsuccessful Acknowledgement"))
            }
            0x01A3 -> {
                Timber.i("Error GetLeakThroughMode: $packet")
                getPassthroughModeChannel.offer(Outcome.Error("Unsuccessful Acknowledgement"))
            }
            0x0123 -> {
                Timber.i("Error SetLeakThroughMode: $packet")
                setPassthroughModeChannel.offer(Outcome.Error("Unsuccessful Acknowledgement"))
            }
        }
    }

    override fun manageReceivedPacket(packet: GaiaPacket?): Boolean {
        // Only command 0x4003 is treated as handled here. Every other packet returns false.
        return if (packet != null && packet.command == 0x4003) {
            this.receiveEventNotification(packet)
        } else {
            false
        }
    }

    // Only logs. The request waiting on this command still ends through its timeout.
    override fun onSendingFailed(packet: GaiaPacket?) {
        Timber.e("There was an error sending this packet: " + packet?.command)
    }

    override fun hasNotReceivedAcknowledgementPacket(packet: GaiaPacket?) {
        // Only logs. The waiting request still ends through its timeout.
        Timber.e("Has not received acknowledgement of this packet: " + packet?.command)
    }

    // ServiceConnection

    override fun onServiceDisconnected(componentName: ComponentName?) {
        Timber.e("GAIA Service has been disconnected: ${componentName?.className}")
    }

    override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
        // The class name is checked before the cast, so a binder from another component is not
        // cast to LocalBinder.
        if (componentName?.className == GAIAGATTBLEService::class.java.name) {
            gaiaBleService = (service as GAIAGATTBLEService.LocalBinder).service
        }

        // Guards the log, since gaiaBleService stays uninitialized when a different component
        // connected.
        if (this::gaiaBleService.isInitialized) {
            Timber.i("GAIA Service has been initialized")
        }
    }

    // Helpers

    private fun passthroughEnabledToBytes(isEnabled: Boolean): ByteArray {
        // Encoding read back by parseGetPassthroughEnabledPayload: 0x01 means enabled and 0x00
        // means disabled.
        val value = if (isEnabled) 0x01 else 0x00
        return byteArrayOf(value.toByte())
    }

    private fun receiveEventNotification(packet: GaiaPacket): Boolean {
        // Reports every 0x4003 event as handled without reading it.
        return true
    }
}
