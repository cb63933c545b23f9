/*
 * Carries the app's equalizer get and set operations to a device over GAIA packets on BLE GATT
 * characteristics. Each request builds a payload, wraps it with createPacket, subscribes for its
 * answer and only then calls createRequest, blocking until a reply arrives. Replies come in
 * through the notification subscription made on each new connection and are handed to
 * onReceiveGAIAPacket; the acknowledgement overrides route them by command to the PublishSubjects
 * or the band BroadcastChannel that the waiting call listens on. initWithConnectionService must
 * run before any request, since the requests and writes read the connection from that service.
 */
package com.mitedex.connect.data.services.feature

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.mitedex.connect.data.gaia.MitedexGaiaManager
import com.mitedex.connect.data.repositories.gaia.GAIAGATTBLEService
import com.mitedex.connect.data.repositories.gaia.Utils
import com.mitedex.connect.data.repositories.gaia.gatt.GATT
import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexEqualizerBand
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Bass
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Custom
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Flat
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Off
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Podcast
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Rock
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Treble
import com.mitedex.connect.domain.models.MitedexEqualizerPreset.Vocal
import com.mitedex.connect.domain.models.MitedexEqualizerPresetBandDefaults
import com.mitedex.connect.domain.services.feature.EqChange
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.mitedex.connect.domain.utils.consumeUntilWithTimeout
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Error
import com.milania.oskit.utils.Outcome.Ok
import com.polidea.rxandroidble2.RxBleConnection
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.math.round

private const val EQ_PARAMETER_FIRST_BYTE = 1

/**
 * Goes into the low nibble of the parameter ID byte, beside the band ordinal in the high nibble.
 */
private const val EQ_PARAMETER_GAIN = 2

/**
 * dB values are scaled by this on write and divided by it on read, e.g. 4 dB is sent as 120.
 */
private const val EQ_DB_MULTIPLIER = 30f

class GaiaEqFeatureService(
    appContext: Context,
) : MitedexGaiaManager(),
    EqFeatureService,
    ServiceConnection {
    /**
     * Hot subject: an acknowledgement is seen only by a future already subscribed when it arrives.
     */
    private val setEQBandSubject = PublishSubject.create<Boolean>()
    private val setEQPresetSubject = PublishSubject.create<Boolean>()
    /**
     * Fed by GET_EQ_PRESET replies (Off on failure) and by each acknowledged preset write.
     */
    private val getEQPresetSubject = PublishSubject.create<MitedexEqualizerPreset>()
    /**
     * Each band reply is broadcast to every open subscription; a subscription opened after the
     * reply never receives it.
     */
    private val getCustomBandChannel = BroadcastChannel<Outcome<MitedexEqualizerBand>>(capacity = 1)

    internal lateinit var gaiaBleService: GAIAGATTBLEService
    private lateinit var connectionService: RxConnectionFeatureService

    /**
     * Holds the notification subscription of the current connection and is cleared on
     * disconnection.
     */
    var disposables = CompositeDisposable()

    /**
     * Binding completes asynchronously, so gaiaBleService stays uninitialized until
     * onServiceConnected runs.
     */
    init {
        val intent = Intent(appContext, GAIAGATTBLEService::class.java)
        appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    /**
     * Each new connection subscribes to command notifications, so replies only arrive once this
     * registration has happened.
     */
    fun initWithConnectionService(connectionService: RxConnectionFeatureService) {
        this.connectionService = connectionService
        connectionService.addConnectionListener(object : RxConnectionFeatureService.ConnectionChangedListener {
            override suspend fun onNewConnection(connection: RxBleConnection) {
                subscribeToCommandNotifications(connection)
            }

            override suspend fun onDisconnection() {
                try { disposables.clear() }
                catch (e: Exception) { e.printStackTrace() }
            }
        })
    }

    /* Get */

    override suspend fun getEq(): Outcome<MitedexEqualizer> = withConnection {
        // Payload-less GET_EQ_PRESET; the preset arrives in payload byte 1 of the reply.
        val packet = createPacket(GET_EQ_PRESET)
        // Each answer is waited for from before its request goes out: the subjects and the band
        // channel keep no answer for a later subscriber.
        val answer = getEQPresetSubject.firstOrError().toFuture()
        createRequest(packet)
        // Blocks the IO thread until the preset reply, or Off on a failed or missing
        // acknowledgement, arrives.
        val preset = answer.get()

        val bands = when (preset) {
            // Off and Flat both report the flat default bands; only Custom asks the device for
            // band values.
            Off -> MitedexEqualizerPresetBandDefaults.flat
            Flat -> MitedexEqualizerPresetBandDefaults.flat
            Vocal -> MitedexEqualizerPresetBandDefaults.vocal
            Bass -> MitedexEqualizerPresetBandDefaults.bass
            Treble -> MitedexEqualizerPresetBandDefaults.treble
            Podcast -> MitedexEqualizerPresetBandDefaults.podcast
            Rock -> MitedexEqualizerPresetBandDefaults.rock
            Custom -> when(val outcome = getCustomEqPresetBands()) {
                is Ok -> outcome.value
                is Error -> return@withConnection Error(outcome.error)
            }
            else -> emptyList()
        }

        return@withConnection try {
            Ok(MitedexEqualizer(preset, bands))
        } catch (e: Exception) {
            Error(Off)
        }
    }

    override suspend fun subscribeToEq(): Flow<MitedexEqualizer> = TODO("Not yet implemented")

    /**
     * Reads every band listed in the flat defaults, one request at a time, so the result keeps
     * that list's order; the first failure or timeout aborts the whole read with that error.
     */
    internal suspend fun getCustomEqPresetBands(): Outcome<List<MitedexEqualizerBand>> = withConnection {
        val bands = mutableListOf<MitedexEqualizerBand>()

        for (band in MitedexEqualizerPresetBandDefaults.flat) {
            val result: Outcome<MitedexEqualizerBand>
            // Opened before the request is sent so that a fast reply cannot slip past it.
            val answers = getCustomBandChannel.openSubscription()
            try {
                val getEqBandPacket = buildGetEqBandPacked(band.getHzOrdinal())
                val packet = createPacket(GET_EQ_PARAMETER_PACKED, getEqBandPacket)
                createRequest(packet)
            } catch (e: Exception) {
                answers.cancel()
                return@withConnection Error(e)
            }

            // Skips replies for other frequencies and waits with a limit of 500 for the one whose
            // hz matches this band.
            result = answers.consumeUntilWithTimeout(500) { listBand ->
                band.hz == listBand.hz
            }

            when(result) {
                is Ok -> bands.add(result.value)
                is Error -> return@withConnection Error(result.error)
            }
        }

        Ok(bands)
    }

    /* Set */

    override suspend fun setEq(eq: MitedexEqualizer, change: EqChange): Outcome<MitedexEqualizer> {
        return when(change) {
            // A write the device accepts answers with the EQ that now stands on it.
            is EqChange.Band -> {
                val band = change.band
                setEqBand(band).let { if (it is Ok) Ok(eq) else it }
            }
            is EqChange.Preset -> setEqPreset(eq.preset).let { if (it is Ok) Ok(eq) else it }
            is EqChange.All -> {
                // The preset is always written first, so the device is switched to Custom before
                // any band values go out.
                val presetOutcome = setEqPreset(eq.preset)
                // Band values are sent only for Custom. Any other preset returns the preset write
                // result.
                if (eq.preset != Custom) return presetOutcome.let { if (it is Ok) Ok(eq) else it }

                // Bands are written one after another, each waiting for its own acknowledgement
                // before the next.
                val outcomes = eq.bands.map { setEqBand(it) }

                // Per-band errors are not kept; any failed band write turns the whole result into
                // Error(Unit).
                return if (outcomes.any { it is Error }) Error(Unit)
                else Ok(eq)
            }
        }
    }

    /**
     * The returned MitedexEqualizer is empty; setEq substitutes the equalizer it was given.
     */
    internal suspend fun setEqPreset(preset: MitedexEqualizerPreset): Outcome<MitedexEqualizer> = withConnection {
        Timber.i("Setting EQ preset: $preset")
        val presetPacket = setPreset(getPresetOrdinal(preset))
        val packet = createPacket(SET_EQ_PRESET, presetPacket)
        val acknowledged = setEQPresetSubject.firstOrError().toFuture()
        createRequest(packet)

        if (!acknowledged.get())
            return@withConnection Error(MitedexEqualizer())
        // Publishes the newly accepted preset to anyone waiting on getEQPresetSubject, such as a
        // concurrent getEq.
        getEQPresetSubject.onNext(preset)
        return@withConnection Ok(MitedexEqualizer())
    }

    internal suspend fun setEqBand(band: MitedexEqualizerBand): Outcome<MitedexEqualizer> = withConnection {
        Timber.i("Setting EQ Band: $band")
        // Example: 1000 Hz at 2 dB gives band ordinal 3 and gain value 60.
        val eqBandPacket = buildSetEqBandPacket(band.getHzOrdinal(), (band.db * EQ_DB_MULTIPLIER).toInt())
        val packet = createPacket(SET_EQ_PARAMETER_PACKED, eqBandPacket)
        val acknowledged = setEQBandSubject.firstOrError().toFuture()
        createRequest(packet)

        if (!acknowledged.get())
            return@withConnection Error(MitedexEqualizer())
        return@withConnection Ok(MitedexEqualizer())
    }

    /* Util */

    override fun onServiceDisconnected(componentName: ComponentName?) {
        Timber.e("GAIA Service has been disconnected: ${componentName?.className}")
    }

    /**
     * The binder is cast only when the component is GAIAGATTBLEService, so any other binding
     * leaves gaiaBleService untouched.
     */
    override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
        if (componentName?.className == GAIAGATTBLEService::class.java.name) {
            val binder: GAIAGATTBLEService.LocalBinder = service as GAIAGATTBLEService.LocalBinder
            gaiaBleService = binder.service
        }
        if (::gaiaBleService.isInitialized) {
            Timber.i("GAIA Service has been initialized")
        }
    }

    /**
     * Runs the block on Dispatchers.IO and returns Error("Invalid connection") without running it
     * when the connection service has no connection.
     */
    private suspend fun <T> withConnection(block: suspend (RxBleConnection) -> Outcome<T>): Outcome<T> = withContext(Dispatchers.IO) {
        val connection = connectionService.connection ?: return@withContext Error("Invalid connection")
        block(connection.rxConnection)
    }

    /**
     * Suspends until the notification setup has emitted once or failed; the single-slot channel
     * and non-blocking offer let the Rx callbacks signal without waiting on the coroutine.
     */
    internal suspend fun subscribeToCommandNotifications(connection: RxBleConnection) {
        withContext(Dispatchers.IO) {
            val subscribed = Channel<Unit>(capacity = 1)
            val disposable = connection.setupNotification(GATT.UUIDs.CHARACTERISTIC_GAIA_RESPONSE_UUID)
                .doOnNext { subscribed.offer(Unit) }
                .flatMap { it }
                .subscribe({ onReceiveGAIAPacket(it) }, { Timber.e(it); subscribed.offer(Unit) })

            disposables.add(disposable)

            subscribed.receive()
        }
    }

    /**
     * Set commands release their waiter with true; get commands parse the reply payload and
     * publish the decoded value.
     */
    override fun receiveSuccessfulAcknowledgement(packet: GaiaPacket?) {
        when (packet?.command) {
            SET_EQ_PRESET -> setEQPresetSubject.onNext(true)
            GET_EQ_PRESET -> parseEqPresetPacket(packet)
            SET_EQ_PARAMETER_PACKED -> setEQBandSubject.onNext(true)
            GET_EQ_PARAMETER_PACKED -> parseEqParameterPacked(packet)
        }
    }

    /**
     * Gives every waiting call a failure value of its own kind, so none is left waiting for this
     * command.
     */
    override fun receiveUnsuccessfulAcknowledgement(packet: GaiaPacket?) {
        when(packet?.command) {
            SET_EQ_PRESET -> setEQPresetSubject.onNext(false)
            GET_EQ_PRESET -> getEQPresetSubject.onNext(Off)
            SET_EQ_PARAMETER_PACKED -> setEQBandSubject.onNext(false)
            GET_EQ_PARAMETER_PACKED -> getCustomBandChannel.offer(Error("Unsuccessful acknowledgement"))
        }
    }

    override fun manageReceivedPacket(packet: GaiaPacket?): Boolean {
        // Returns true only for EVENT_NOTIFICATION; every other command returns false.
        return when (packet?.command) {
            EVENT_NOTIFICATION -> receiveEventNotification(packet)
            else -> false
        }
    }

    /**
     * Routed through the failure path so that the caller waiting on this command is released.
     */
    override fun hasNotReceivedAcknowledgementPacket(packet: GaiaPacket?) {
        Timber.e("Has not received acknowledgement of this packet: ${packet?.command}")
        receiveUnsuccessfulAcknowledgement(packet)
    }

    override fun onSendingFailed(packet: GaiaPacket?) {
        Timber.e("There was an error sending this packet: ${packet?.command}")
        receiveUnsuccessfulAcknowledgement(packet)
    }

    override fun sendGAIAPacket(packet: ByteArray?): Boolean {
        // Returns false only for a null packet; any other packet returns true, with write errors
        // only logged.
        return if (packet == null) {
            false
        } else {
            var disposable: Disposable? = null
            connectionService.connection?.let { mitedexConnection ->
                mitedexConnection.rxConnection?.let { connection ->
                    disposable = connection.writeCharacteristic(GATT.UUIDs.CHARACTERISTIC_GAIA_COMMAND_UUID, packet)?.subscribe(
                        { disposable?.dispose() },
                        { error -> Timber.e(error) }
                    )
                }
            }
            true
        }
    }

    private fun receiveEventNotification(packet: GaiaPacket): Boolean {
        return true
    }

    /* Utils */

    private fun buildGetEqBandPacked(band: Int): ByteArray {
        // Two bytes: 1, then the parameter ID byte of the band and the gain parameter.
        return byteArrayOf(EQ_PARAMETER_FIRST_BYTE.toByte(), buildParameterIDLowByte(band, EQ_PARAMETER_GAIN).toByte())
    }

    private fun buildSetEqBandPacket(band: Int, value: Int): ByteArray {
        // Layout: byte 0 is 1, byte 1 the parameter ID, bytes 2 and 3 the scaled gain written by
        // Utils.copyIntIntoByteArray, byte 4 is 1.
        val packet = ByteArray(5)
        packet[0] = 1
        packet[1] = buildParameterIDLowByte(band, 2).toByte()
        Utils.copyIntIntoByteArray(value, packet, 2, 2, false)
        packet[4] = 1
        return packet
    }

    private fun setPreset(value: Int): ByteArray {
        return byteArrayOf(value.toByte())
    }

    /**
     * Band in the high nibble, parameter in the low: band 3 with parameter 2 gives 0x32.
     */
    private fun buildParameterIDLowByte(band: Int, parameter: Int): Int {
        return (band shl 4) or parameter
    }

    private fun getPresetOrdinal(preset: MitedexEqualizerPreset): Int {
        // Inverse of getPresetByInt for codes 0 to 6; Off is sent as 7.
        return when (preset) {
            Flat -> 0
            Custom -> 1
            Bass -> 2
            Treble -> 3
            Vocal -> 4
            Podcast -> 5
            Rock -> 6
            Off -> 7
        }
    }

    /**
     * Inverse of getHzOrdinal for ordinals 1 to 5; any other ordinal decodes as 1000 Hz.
     */
    private fun getHzFromOrdinal(ordinal: Int): Int =
        when (ordinal) {
            1 -> 60
            2 -> 250
            3 -> 1000
            4 -> 4000
            5 -> 10000
            else -> 1000
        }

    private fun getPresetByInt(value: Int): MitedexEqualizerPreset =
        when (value) {
            0 -> Flat
            1 -> Custom
            2 -> Bass
            3 -> Treble
            4 -> Vocal
            5 -> Podcast
            6 -> Rock
            else -> Off
        }

    private fun MitedexEqualizerBand.getHzOrdinal(): Int =
        when(hz) {
            60 -> 1
            250 -> 2
            1000 -> 3
            4000 -> 4
            10000 -> 5
            else -> 100
        }

    /* Response Parsing */

    private fun parseEqPresetPacket(packet: GaiaPacket) {
        // A payload of one byte or less publishes nothing, so the waiting getEq gets no answer
        // from this reply.
        if (packet.payload.size > 1) {
            getEQPresetSubject.onNext(getPresetByInt(packet.payload[1].toInt()))
        }
    }

    private fun parseEqParameterPacked(packet: GaiaPacket) {
        // Needs the parameter ID at byte 2 and the two gain bytes at 3 and 4.
        if (packet.payload.isEmpty() || packet.payload.size < 5) {
            getCustomBandChannel.offer(Error("Invalid number of bytes"))
            return
        }

        val highByte = packet.payload[2].toInt()
        val shortValue = Utils.extractShortFromByteArray(packet.payload, 3, 2, false)
        // The mask drops the sign extension of toInt; byte 0x32 gives ordinal 3, i.e. 1000 Hz.
        val bandOrdinal = (highByte and 0xF0) ushr 4
        // Rounds to whole dB: a raw value of 65 gives 65 / 30 = 2.17, which rounds to 2.
        val db = round(shortValue / 30f).toInt()

        // offer does not suspend; the reply reaches only subscriptions that are already open.
        getCustomBandChannel.offer(Ok(MitedexEqualizerBand(
            hz = getHzFromOrdinal(bandOrdinal),
            db = db,
        )))
    }

    /* Constants */

    companion object {
        /**
         * Command codes matched against packet.command when replies are routed, and passed to
         * createPacket for requests.
         */
        private const val SET_EQ_PRESET = 0x0214
        private const val GET_EQ_PRESET = 0x0294
        private const val SET_EQ_PARAMETER_PACKED = 0x021A
        private const val GET_EQ_PARAMETER_PACKED = 0x029A
        private const val EVENT_NOTIFICATION = 0x4003
    }
}
