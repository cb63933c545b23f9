/*
 * Provides network setup for a device over a BLE link held by an RxConnectionFeatureService, plus
 * an mDNS check that the device is visible on the local network. initWithConnectionService has to
 * run before any other method, because connectionService is lateinit. Each characteristic read or
 * write goes through withConnection, which moves the work to the IO dispatcher and fails with
 * Outcome.Error when no connection is held. connectDeviceToWifi ties the pieces together: it reads
 * the device's public key, subscribes to status notifications, writes RSA-encrypted credentials
 * and then waits for a terminal status.
 */
package com.mitedex.connect.data.services.feature

import android.util.Base64
import android.util.Log
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.NsdScanService
import com.mitedex.connect.domain.services.feature.NetworkConnectionFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.NetworkConnectionType
import com.mitedex.connect.domain.services.feature.NetworkPairingError
import com.mitedex.connect.domain.services.feature.WifiEncryption
import com.mitedex.connect.domain.services.feature.WifiNetwork
import com.mitedex.connect.domain.utils.withTimeout
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.disposables.CompositeDisposable
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Suppress("BlockingMethodInNonBlockingContext")
class StreamUnlimitedNetworkConnectionFeatureService(
    private val nsdScanService: NsdScanService,
) : NetworkConnectionFeatureService {

    /**
     * Set only by initWithConnectionService; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectionService: RxConnectionFeatureService

    fun initWithConnectionService(connectionService: RxConnectionFeatureService) {
        this.connectionService = connectionService
    }

    override suspend fun connectForNetworkConnection(device: MitedexProduct): Outcome<Unit> {
        return connectionService.connect(device)
    }

    override suspend fun disconnectForNetworkConnection(): Outcome<Unit> {
        return connectionService.disconnect()
    }

    override suspend fun validateDeviceOnNetwork(device: MitedexProduct): Outcome<Unit> {
        // firstOrNull stops collecting at the first service whose "serial" attribute, decoded as a
        // string, equals the device's serial number; entries without that attribute give null and
        // are passed over.
        val result = nsdScanService.scan("_sues800device._tcp").withTimeout(15000L).firstOrNull { serviceInfo ->
            val deviceSerial = serviceInfo.attributes["serial"]?.let { String(it) }
            deviceSerial == device.serialNumber
        }

        // A miss yields an Error carrying Unit, with no further cause.
        return if (result != null) Outcome.Ok(Unit) else Outcome.Error(Unit)
    }

    override suspend fun getNetworkConnectionStatus(): Outcome<NetworkConnectionStatus> = withConnection { connection ->
        try {
            withTimeout(5000L) { runInterruptible {
                // The blocking read runs inside runInterruptible, so the 5000 ms timeout can
                // interrupt it instead of waiting on blockingGet.
                val response = connection.readCharacteristic(CHARACTERISTIC_CONNECTION_STATUS).blockingGet()
                val statusString = String(response)
                val status = Json.decodeFromString<ConnectionStatusResponse>(statusString)
                // Each link adds a type only when its state equals the Connected value: both up
                // gives [Wifi(ssid), Wired], while neither gives Disconnected rather than an empty
                // Connected list.
                val networkTypes = listOfNotNull(
                    if (status.wireless.state == SUConnectionStatus.Connected.value) NetworkConnectionType.Wifi(status.wireless.ssid) else null,
                    if (status.wired.state == SUConnectionStatus.Connected.value) NetworkConnectionType.Wired else null
                )
                Outcome.Ok(if (networkTypes.isNotEmpty()) NetworkConnectionStatus.Connected(networkTypes) else NetworkConnectionStatus.Disconnected)
            } }
        } catch (error: Exception) {
            // A timeout arrives here too, since TimeoutCancellationException is an Exception, as
            // do JSON parse failures.
            Outcome.Error(error)
        }
    }

    override suspend fun scanNetworks(): Outcome<List<WifiNetwork>> = withConnection { connection ->
        try {
            val response = StringBuilder()
            withTimeout(10000L) { runInterruptible {
                // The list is read in chunks; a short or zero-terminated chunk is the last one
                var offset = 0
                // The offset is written as decimal text ("0", "1", …) before each read. A 512-byte
                // chunk whose last byte is non-zero triggers another round, while a 300-byte
                // chunk, or one ending in 0, ends the loop. Trailing NULs are stripped before
                // appending.
                do {
                    connection.writeCharacteristic(
                        CHARACTERISTIC_NETWORK_LIST_READ_OFFSET,
                        "$offset".encodeToByteArray()
                    ).blockingGet()
                    val bytes = connection.readCharacteristic(CHARACTERISTIC_NETWORK_LIST).blockingGet()
                    response.append(String(bytes).trimEnd('\u0000'))
                    offset++
                } while (bytes.size >= 512 && bytes.last() != 0.toByte())
            } }
            // ignoreUnknownKeys lets fields in the list that ScanListResponse does not declare
            // pass without failing the decode.
            val json = Json {
                ignoreUnknownKeys = true
            }
            val scanResponse = json.decodeFromString<ScanListResponse>(response.toString())
            Outcome.Ok(scanResponse.wifiList.map { network ->
                val encryption = when (network.encryption) {
                    SUWifiEncryption.WPA_PSK.value -> WifiEncryption.WPA_PSK
                    SUWifiEncryption.WEP.value -> WifiEncryption.WEP
                    else -> WifiEncryption.None
                }
                WifiNetwork(network.ssid, encryption, network.rssi)
            })
        } catch (error: Exception) {
            Outcome.Error(error)
        }
    }

    override suspend fun connectDeviceToWifi(
        device: MitedexProduct,
        network: WifiNetwork,
        password: String,
    ): Outcome<Unit> = withConnection { connection ->
        val disposable = CompositeDisposable()
        // readPublicKey opens its own withConnection. If it fails, this returns that error before
        // any subscription exists, so the finally block below does not run.
        val publicKeyData = when (val pubKey = readPublicKey()) {
            is Outcome.Ok -> pubKey.value
            is Outcome.Error -> return@withConnection pubKey
        }

        try {
            withTimeout(30000L) {
                val notificationResponse = CompletableDeferred<Outcome<Unit>>()
                val notificationsReady = CompletableDeferred<Unit>()
                // The status is followed from before the request is written, so each change the
                // request causes arrives here. Only the three ids below complete the deferred; any
                // other id keeps await() waiting, up to the 30 s timeout that the catch turns into
                // Outcome.Error.
                disposable.add(connection.setupNotification(CHARACTERISTIC_CONNECTION_STATUS_NOTIFICATION)
                    .doOnNext { notificationsReady.complete(Unit) }
                    .flatMap { it }
                    .subscribe({ statusChange ->
                    val statusChangeString = String(statusChange)
                    Log.d("WIFI", "connectDeviceToWifi: status >  $statusChangeString")
                    val status = Json.decodeFromString<ConnectionStatusNotificationResponse>(statusChangeString)

                    when (status.id) {
                        SUConnectionStatus.Connected.value -> {
                            notificationResponse.complete(Outcome.Ok(Unit))
                        }
                        SUConnectionStatus.InvalidPassword.value -> {
                            notificationResponse.complete(Outcome.Error(NetworkPairingError.InvalidNetworkPassword))
                        }
                        SUConnectionStatus.Disconnected.value -> {
                            notificationResponse.complete(Outcome.Error(NetworkPairingError.CouldNotConnectToNetwork))
                        }
                    }
                }, { error -> notificationResponse.complete(Outcome.Error(error)) }))
                // doOnNext fires when the notification observable is emitted, that is once setup
                // is done, so the credentials are not written until status changes can be
                // received.
                notificationsReady.await()

                // Unknown encryption types are sent as the None code.
                val wifiEncryption = when(network.encryption) {
                    WifiEncryption.WPA_PSK -> SUWifiEncryption.WPA_PSK.value
                    WifiEncryption.WEP -> SUWifiEncryption.WEP.value
                    else -> SUWifiEncryption.None.value
                }
                // The whole JSON request is encrypted in one RSA-OAEP/SHA-1 block. With a 2048-bit
                // key that allows at most 256 − 42 = 214 bytes. A longer SSID and password make
                // doFinal throw, which the catch below returns as Outcome.Error.
                val encryptedData = NetworkConnectRequest(network.ssid, password, wifiEncryption)
                val json = Json.encodeToString(encryptedData)
                val dataBytes = json.toByteArray()
                val encryptedBytes = Cipher.getInstance("RSA/ECB/OAEPwithSHA-1andMGF1Padding").also {
                    val kf = KeyFactory.getInstance("RSA")
                    // publicKeyData holds the DER X.509 SubjectPublicKeyInfo bytes decoded by
                    // readPublicKey.
                    val keySpec = X509EncodedKeySpec(publicKeyData)
                    val pub = kf.generatePublic(keySpec)
                    it.init(Cipher.ENCRYPT_MODE, pub)
                }.doFinal(dataBytes)

                runInterruptible {
                    connection.writeCharacteristic(
                        CHARACTERISTIC_NETWORK_CONNECT,
                        encryptedBytes
                    ).blockingGet()
                }

                // Completes with the first of Connected, InvalidPassword or Disconnected, or with
                // a notification stream error.
                notificationResponse.await()
            }
        } catch (error: Exception) {
            Outcome.Error(error)
        } finally {
            // Disposes the notification subscription after any result of the try block, including
            // a timeout; Constants.readIpAddressForCinemabar then runs on the same connection in
            // every such case.
            disposable.clear()
            Constants.readIpAddressForCinemabar(connection)
        }
    }

    private suspend fun readPublicKey(): Outcome<ByteArray> = withConnection { connection ->
        try {
            // The PEM header and footer are removed only when they match exactly, newlines
            // included. The remaining body is then Base64-decoded with flags 0 (DEFAULT).
            val pubKeyBytes = connection.readCharacteristic(CHARACTERISTIC_PUBLIC_KEY).blockingGet()
            val publicKey = String(pubKeyBytes)
                .replace("-----BEGIN PUBLIC KEY-----\n", "")
                .replace("\n-----END PUBLIC KEY-----\n", "")
            Outcome.Ok(Base64.decode(publicKey, 0))
        } catch (error: Exception) {
            Outcome.Error(error)
        }
    }

    /**
     * crossinline is needed because block is called inside the withContext lambda. A missing
     * connection returns Outcome.Error with a message string and never calls block.
     */
    private suspend inline fun <T> withConnection(
        crossinline block: suspend (RxBleConnection) -> Outcome<T>
    ): Outcome<T> = withContext(Dispatchers.IO) {
        val connection = connectionService.connection
            ?: return@withContext Outcome.Error("Invalid connection")

        block(connection.rxConnection)
    }
}
