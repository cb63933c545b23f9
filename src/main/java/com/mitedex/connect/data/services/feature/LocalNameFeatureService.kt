/*
 * Reads and writes a device's user-facing name, over BLE when either Constants check passes for
 * the current device, and otherwise only in the in-memory MitedexProduct copy. setConnectedDevice
 * and initWithConnectionService must run before getName or setName, because withConnection reads
 * the lateinit connectionService and Kotlin throws if it was never assigned. Each BLE operation
 * runs on Dispatchers.IO through withConnection and subscribes an Rx chain that first discovers
 * services. A one-slot Channel carries the Rx callback's result back to the suspended caller.
 * Failed reads fall back to the stored name, and failed writes become Outcome.Error.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.NameInformation
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.presentation.base.StateViewModel
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Observable
import io.reactivex.rxkotlin.Singles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.UUID

class LocalNameFeatureService(relay: AppStateRelay) : StateViewModel<AppState>(relay),
    NameFeatureService {
    /**
     * Stays null until setConnectedDevice; while it is null, the non-BLE paths of getName return
     * Outcome.Error(Unit) and setName's copy stays null.
     */
    private var device: MitedexProduct? = null
    private lateinit var connectionService: RxConnectionFeatureService

    fun setConnectedDevice(device: MitedexProduct) {
        this.device = device
    }

    fun initWithConnectionService(
        connectionService: RxConnectionFeatureService
    ) {
        this.connectionService = connectionService

        // Both handlers do nothing, because each BLE call reads connectionService.connection
        // afresh instead of caching a connection here.
        connectionService.addConnectionListener(object :
            RxConnectionFeatureService.ConnectionChangedListener {
            override suspend fun onNewConnection(connection: RxBleConnection) {
                // Connection changes need no handling here
            }

            override suspend fun onDisconnection() = Unit
        })
    }

    override suspend fun getName(): Outcome<String> = when {
        Constants.isCurrentDeviceTheFivesSevensNines(device) || Constants.isCurrentDeviceOneThreeNashVilleAustin(
            device
        ) -> {
            when (val nameInfoOutcome = getNameInformation()) {
                is Outcome.Ok -> try {
                    // An empty list, such as when no UIService is present, makes index 0 throw,
                    // and the catch returns the stored name instead.
                    Outcome.Ok(nameInfoOutcome.value[0].name)
                } catch (e: Exception) {
                    device?.nameOrProductName()?.let { name ->
                        Outcome.Ok(name)
                    } ?: Outcome.Error(Unit)
                }

                else -> device?.nameOrProductName()?.let { name ->
                    Outcome.Ok(name)
                } ?: Outcome.Error(Unit)
            }
        }

        else -> device?.nameOrProductName()?.let { name -> Outcome.Ok(name) } ?: Outcome.Error(Unit)
    }

    override suspend fun setName(name: String): Outcome<Unit> = when {
        Constants.isCurrentDeviceTheFivesSevensNines(device) || Constants.isCurrentDeviceOneThreeNashVilleAustin(
            device
        ) -> {
            // The name is written as UTF-8 bytes, for example "Bob" as 3 bytes, and the
            // characteristic UUID comes before the service UUID, matching sendBLEInformation's
            // parameter order.
            when (
                sendBLEInformation(
                    MitedexBleAdditionalFeatureGATT.Characteristic.DeviceName,
                    MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                    name.toByteArray()
                )
            ) {
                is Outcome.Ok -> {
                    // The local copy takes the new name only when the write succeeded.
                    device = device?.copy(label = name)
                    Outcome.Ok(Unit)
                }

                else -> Outcome.Error(Unit)
            }
        }

        else -> {
            // Here nothing is sent to the device, so the rename lives only in this object and
            // always reports success.
            device = device?.copy(label = name)
            Outcome.Ok(Unit)
        }
    }

    /**
     * With no current connection, the block never runs and the caller gets an Error carrying a
     * message string. Otherwise the block's Outcome is returned from the IO dispatcher.
     */
    internal suspend fun <T> withConnection(block: suspend (RxBleConnection) -> Outcome<out T>): Outcome<out T> {
        return withContext(Dispatchers.IO) {
            val connection = connectionService.connection
                ?: return@withContext Outcome.Error("Invalid connection")
            block(connection.rxConnection)
        }
    }

    suspend fun sendBLEInformation(
        characteristicUUID: UUID,
        serviceUUID: UUID,
        packet: ByteArray
    ): Outcome<Boolean> = withConnection { connection ->
        val outcome = Channel<Outcome<Boolean>>(1)
        // Capacity 1 lets the Rx callbacks offer without suspending, and the catch covers
        // exceptions thrown while subscribing.
        try {
            connection.discoverServices()
                .subscribe({ services ->
                    if (checkServicePresent(services, serviceUUID)) {
                        // The write is attempted only after discovery confirms the target service
                        // exists, so a device lacking it gets an Error without any write.
                        connection.writeCharacteristic(characteristicUUID, packet)?.subscribe({
                            outcome.offer(Outcome.Ok(true))
                        }, { error ->
                            outcome.offer(Outcome.Error(error))
                            Timber.e(error, "There was an error: ${error.localizedMessage}")
                        })
                    }
                    else outcome.offer(Outcome.Error("There was an error: No characteristics found"))
                }, { error ->
                    outcome.offer(Outcome.Error(error))
                    Timber.e(error, "There was an error: ${error.localizedMessage}")
                })
        } catch (e: Exception) {
            outcome.offer(Outcome.Error(e))
        }
        // Suspends until the first outcome is offered, which is either the write result, a
        // missing-service error or a discovery error.
        return@withConnection outcome.receive()
    }

    /**
     * A linear scan that returns false for null services. For example, services with UUIDs A and B
     * checked for B returns true at the second entry.
     */
    internal fun checkServicePresent(services: RxBleDeviceServices?, serviceUUID: UUID): Boolean {
        var servicePresent = false
        if (services != null) {
            for (service in services.bluetoothGattServices) {
                if (service.uuid == serviceUUID) {
                    servicePresent = true
                    break
                }
            }
        }
        return servicePresent
    }

    /**
     * Each discovered service whose UUID equals UIService gives one NameInformation, whose name is
     * the DeviceName characteristic's bytes decoded as a UTF-8 String.
     */
    internal suspend fun getNameInformation(): Outcome<List<NameInformation>> =
        withConnection { connection ->
            val nameInfoChannel = Channel<Outcome<List<NameInformation>>>(1)
            connection.discoverServices()
                .map { services ->
                    services.bluetoothGattServices
                        .filter { service -> service.uuid == MitedexBleAdditionalFeatureGATT.Characteristic.UIService }
                        .map { service ->
                            Singles.zip(
                                s1 = connection.readCharacteristic(
                                    service.getCharacteristic(
                                        MitedexBleAdditionalFeatureGATT.Characteristic.DeviceName
                                    )
                                ),
                                s2 = connection.readCharacteristic(
                                    service.getCharacteristic(
                                        MitedexBleAdditionalFeatureGATT.Characteristic.DeviceName
                                    )
                                )
                            ) { name, _ ->
                                NameInformation(
                                    name = String(name)
                                )
                            }
                        }
                }
                .flatMap {
                    // Runs every per-service read and emits one list after all complete; an error
                    // from any read goes to the error handler instead.
                    Observable.fromIterable(it)
                        .flatMapSingle { single ->
                            single
                        }
                        .toList()
                }
                .subscribe({ list ->
                    nameInfoChannel.offer(Outcome.Ok(list))
                }, {
                    // Discovery or read failures reach the caller as Error, which getName then
                    // replaces with the stored name.
                    nameInfoChannel.offer(
                        Outcome.Error(
                            it
                        )
                    )
                })
            // receive is wrapped so that an exception while waiting is logged and returned as
            // Error rather than thrown.
            return@withConnection try {
                nameInfoChannel.receive()
            } catch (e: Exception) {
                Timber.e(e, "There was an error: ${e.localizedMessage}")
                Outcome.Error(e)
            }
        }
}
