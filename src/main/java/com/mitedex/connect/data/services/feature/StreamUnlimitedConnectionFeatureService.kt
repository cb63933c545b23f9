/*
 * Manages one network connection to a device identified by serial number and publishes its state
 * through a BehaviorSubject. connect resolves the device IP in one of two ways, chosen by firmware
 * version: an NSD scan matched on service name, or an IP already held in Constants with a scan as
 * fallback. It then starts a background loop that sends HEAD requests to flip the state between
 * Connected and Disconnected. connect's resolution step and disconnect share a Mutex that guards
 * the serial, the IP and the polling Job, and disconnect cancels that Job. Each state change is
 * also mirrored into a global flag.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.NsdScanService
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.utils.withTimeout
import com.milania.oskit.utils.Outcome

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.io.IOException

import kotlin.text.Charsets

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class StreamUnlimitedConnectionFeatureService(
    private val nsdScanService: NsdScanService,
    private val httpClient: OkHttpClient,
) : ConnectionFeatureService {
    /**
     * Created with a default, so it always holds a value; subscribers get the current state at
     * once, and blockingFirst returns without waiting.
     */
    private val connectionObservable = BehaviorSubject.createDefault<MitedexConnectionState>(MitedexConnectionState.Disconnected)
    /**
     * Kotlin's Mutex is not reentrant, so disconnect must never be called from inside connect's
     * withLock block, or it would suspend forever.
     */
    private val mutex = Mutex()
    var currentDeviceIp = ""
    private var currentDeviceSerial = ""
    private var connectionObservationJob: Job? = null

    /**
     * Because the subject replays its default, this sets the flag to false as soon as the service
     * is constructed.
     */
    init {
        // The home screen takes the bar's connection from this flag.
        connectionObservable.subscribe { Constants.isCinemabarConnected = it == MitedexConnectionState.Connected }
    }

    override suspend fun connect(device: MitedexProduct) : Outcome<Unit> {
        Timber.i("Connecting")
        // A non-empty serial means an earlier connect got past this point. This holds even when
        // that attempt failed to find an IP, because the serial is set before the lookup.
        if (currentDeviceSerial.isNotEmpty()) {
            if (currentDeviceSerial != device.serialNumber) {
                disconnect()
            }

            // If the polling loop has marked the link Disconnected, this path clears the old state
            // and falls through to a fresh connect. A Connecting or Connected state returns Ok
            // without checking the network.
            when (connectionState) {
                MitedexConnectionState.Disconnected,
                MitedexConnectionState.Disconnecting,
                    -> disconnect()
                else -> {
                    Timber.i("Using existing connection")
                    return Outcome.Ok(Unit)
                }
            }
        }

        // Emitted before the lock is taken, so observers see Connecting even while another connect
        // or disconnect holds the mutex.
        connectionObservable.onNext(MitedexConnectionState.Connecting)

        mutex.withLock {
            currentDeviceSerial = device.serialNumber
            if (!isSupportedForIpAddress()) {
                // Takes the first advertised service whose name equals the serial and decodes its
                // ip attribute as UTF-8. If no match arrives before the timeout, or the attribute
                // is missing, the state is set to Disconnected and Error is returned.
                val ip = nsdScanService
                    .scan("_sues800device._tcp")
                    .withTimeout(15000)
                    .firstOrNull { it.serviceName == device.serialNumber }?.attributes
                    ?.get("ip")
                    ?.toString(Charsets.UTF_8) ?: return Outcome.Error(Unit).also { connectionObservable.onNext(MitedexConnectionState.Disconnected) }
                currentDeviceIp = ip
                Constants.deviceCurrentIp = currentDeviceIp
            }
            else {
                // Waits briefly for a known device IP, falling back to a network scan if none arrives
                if (Constants.deviceCurrentIp.isNullOrEmpty()) {
                    // The range 0..5 gives at most six one-second waits, about six seconds, before
                    // falling back to the scan.
                    for (i in 0..5) {
                        delay(1000)
                        if(Constants.deviceCurrentIp.isNullOrEmpty().not()  ) {
                            break
                        }
                    }
                    if (Constants.deviceCurrentIp.isNullOrEmpty()) {
                            val ip = nsdScanService
                                .scan("_sues800device._tcp")
                                .withTimeout(15000)
                                .firstOrNull { it.serviceName == device.serialNumber }?.attributes
                                ?.get("ip")
                                ?.toString(Charsets.UTF_8) ?: return Outcome.Error(Unit).also { connectionObservable.onNext(MitedexConnectionState.Disconnected) }
                            currentDeviceIp = ip
                            Constants.deviceCurrentIp = currentDeviceIp
                    } else {
                        currentDeviceIp = Constants.deviceCurrentIp.toString()
                    }

                }
                else {
                //  The device IP is already known
                    currentDeviceIp = Constants.deviceCurrentIp.toString()
                }

            }

            // Started only after currentDeviceIp is set, because the polling request captures the
            // host once at launch.
            connectionObservationJob = startConnectionObservation()
        }

        connectionObservable.onNext(MitedexConnectionState.Connected)
        return Outcome.Ok(Unit)
    }

    override suspend fun disconnect() : Outcome<Unit> {
        Timber.i("Disconnecting")
        mutex.withLock {
            // The loop stops at its next suspension point, either the await or the delay.
            connectionObservationJob?.cancel()
            connectionObservationJob = null
            currentDeviceIp = ""
            currentDeviceSerial = ""
            connectionObservable.onNext(MitedexConnectionState.Disconnected)
        }
        return Outcome.Ok(Unit)
    }

    /**
     * Reads the subject's latest value.
     */
    override val connectionState: MitedexConnectionState get() = connectionObservable.blockingFirst()

    /**
     * skip(1) drops the value replayed on subscription. For example, a subscriber arriving while
     * Connected sees nothing until the state changes, such as to Disconnected.
     */
    override fun observeConnectionStateChanges(): Observable<MitedexConnectionState> = connectionObservable.distinctUntilChanged().skip(1)

    override fun unpairDevice(address: String) { }

    private fun startConnectionObservation(): Job {
        // Launched in a new scope with no parent, so the loop runs until the returned Job is
        // cancelled.
        return CoroutineScope(Dispatchers.IO).launch {
            Timber.i("Starting connectivity observer")
            val request = Request.Builder()
                .head()
                .url(
                    HttpUrl.Builder()
                        .scheme("http")
                        .host(currentDeviceIp)
                        .addPathSegments("api")
                        .build(),
                )
                .build()

            while (true) {
                Timber.i("Checking connectivity")
                val callbackResult = CompletableDeferred<Outcome<Unit>>()
                httpClient
                    .newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            callbackResult.complete(Outcome.Error(Unit))
                        }

                        // Any HTTP response counts as reachable, whatever its status code. The
                        // response is closed so the client can release the connection.
                        override fun onResponse(call: Call, response: Response) {
                            response.close()
                            callbackResult.complete(Outcome.Ok(Unit))
                        }
                    })

                // Suspends until one of the two callbacks completes the deferred, so at most one
                // request is in flight per loop iteration.
                when (callbackResult.await()) {
                    is Outcome.Ok -> {
                        connectionObservable.onNext(MitedexConnectionState.Connected)
                    }

                    is Outcome.Error -> {
                        connectionObservable.onNext(MitedexConnectionState.Disconnected)
                    }
                }

                delay(5000)
            }
        }
    }


    /**
     * Checks whether the current device's firmware supports connecting by a known IP address
     * @return true or false depending on version
     * */

    fun isSupportedForIpAddress(): Boolean {
        val version: String =
            if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion == null) {
                Constants.cinemaFirmwareVersion.toString()
            } else {
                (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion).toString()
            }
        if (version.isNotEmpty()) {
            try {
                // Reads the third dot-separated field as an integer. For example, "1.4.12" gives
                // 12, which is then compared with Constants.showForIpAddress. A version with fewer
                // than three fields, or a non-numeric third field, throws and the method returns
                // false.
                return version.split("\\.".toRegex()).toTypedArray()[2].toInt() >= Constants.showForIpAddress
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
}
