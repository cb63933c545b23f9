/*
 * Manages one BLE link through RxAndroidBle: when a connection opens it subscribes to
 * notifications for the features the setup product supports, and it offers suspend methods that
 * read or write a characteristic or collect channel and EQ values. Each suspend method starts an
 * Rx chain and then waits on a capacity-one Channel that the chain's success or error callback
 * fills, turning callbacks into a returned Outcome. initWithConnectionService must run before any
 * other call, because connectionService is lateinit and withConnection reads it. Notification
 * subscriptions collect in disposables and notificationMap, and both are emptied on disconnection.
 */
package com.mitedex.connect.data.services.feature

import android.bluetooth.BluetoothGattService
import android.util.Log
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.ChanelInformation
import com.mitedex.connect.domain.models.DeviceEqResponse
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.services.feature.DeviceBLEFeatureService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getNotificationResponse
import com.milania.oskit.domain.base.StateRelay
import com.milania.oskit.presentation.base.StateViewModel
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class RxDeviceBLEInformationFeatureService(relay: AppStateRelay) :
    StateViewModel<AppState>(relay), DeviceBLEFeatureService {

    private lateinit var connectionService: RxConnectionFeatureService
    /**
     * Holds every active notification or indication subscription so onDisconnection can drop them
     * all at once.
     */
    internal var disposables = CompositeDisposable()
    // Maps the hash of each subscription's channel to the characteristic UUID it listens to
    internal val notificationMap = HashMap<Int, UUID>()

    /**
     * Registers a listener on the connection service; each new connection triggers one round of
     * notification setup, and each disconnection tears that state down.
     */
    fun initWithConnectionService(connectionService: RxConnectionFeatureService) {
        this.connectionService = connectionService
        connectionService.addConnectionListener(object : RxConnectionFeatureService.ConnectionChangedListener{
            override suspend fun onNewConnection(connection: RxBleConnection) {


                // With no setup product in state, no notifications are subscribed for this
                // connection.
                relay.state.deviceBleInteractionsState.setupProduct?.let { device ->

                    GlobalScope.launch (Dispatchers.IO) {
                        // The flags are mutually exclusive: a cinema600 template leaves both
                        // others false, and isCurrentOneThreePlus is tested before
                        // isCurrentDeviceNashVilleAustin, so a device matching both gets titanIII
                        // = true and nashvilleAustin = false.
                        val cinema600Check = device.template == cinema600DeviceTemplate
                        var titanIII = false
                        var nashvilleAustin = false

                        if (cinema600Check) {

                            titanIII = false
                        } else {
                            if (Constants.isCurrentOneThreePlus(device)) {
                                titanIII  = true
                                nashvilleAustin = false
                            } else if (Constants.isCurrentDeviceNashVilleAustin(device)) {
                                nashvilleAustin = true
                                titanIII = false
                            }
                        }

                        // Together with the three device flags, this chooses which notify commands
                        // getAllBleNotifyCommands returns.
                        val powerCommand = Constants.isPowerToggleFeatureSupport()

                        val totalBleNotificationMessages =
                            MitedexBleAdditionalFeatureGATT.getAllBleNotifyCommands(cinema600Check, powerCommand,titanIII,nashvilleAustin)


                        val notificationIds = arrayListOf<UUID>()
                        val serviceIds = arrayListOf<UUID>()
                        // The lists start empty and are filled inside subscribeNotifications;
                        // false selects notifications rather than indications.
                        subscribeNotifications(
                            totalBleNotificationMessages,
                            notificationIds,
                            serviceIds,
                            connection,
                            false, device
                        )


                    }
                }

            }

            // Clearing the map drops keys for channels from the old connection; any exception here
            // is printed, not rethrown, so the listener call still completes.
            override suspend fun onDisconnection() {
                try {
                    disposables.clear()
                    notificationMap.clear()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * Works in two passes: first keeps only commands whose feature the device has, adding
     * characteristic and service UUIDs together so index i of both lists refers to the same
     * command; then subscribes to each in turn. Each subscribe call suspends until its setup
     * finishes or fails, so subscriptions are set up one after another, not in parallel. Zero
     * supported features means no subscriptions.
     */
    private suspend fun subscribeNotifications(
        commands: List<MitedexBleAdditionalFeatureGATT.ReadCommands>,
        uuIds: ArrayList<UUID>,
        serviceUuIds: ArrayList<UUID>,
        connection: RxBleConnection,
        isIndication: Boolean,
        device: MitedexProduct,
    ) {

        for (i in commands.indices) {


            if (device.hasFeature(commands[i].feature)) {
                uuIds.add(commands[i].uuid)
                serviceUuIds.add(commands[i].serviceUuid)
            }


        }
        for (i in uuIds.indices) {

            subscribeToCommandNotifications(
                uuIds[i],
                serviceUuIds[i],
                connection,
                relay,
                isIndication
            )

        }


    }


    /**
     * Runs block on the IO dispatcher with the current Rx connection. A missing connection or a
     * null result from block both become Outcome.Error("Invalid connection"). Throws if
     * initWithConnectionService was never called, since connectionService is lateinit.
     */
    suspend fun <T> withConnection(block: suspend (connection: RxBleConnection) -> Outcome<T>?) =
        withContext(Dispatchers.IO) {
            val conn = connectionService.connection ?: return@withContext Outcome.Error("Invalid connection")
            block(conn.rxConnection) ?: Outcome.Error("Invalid connection")
        }


    /**
     * Confirms the service exists by discovering services, then returns the read Single without
     * subscribing to it; the read only runs when the caller subscribes.
     */
    override suspend fun getBLEInformation(
        characteristicUUID: UUID,
        serviceUUID: UUID,
    ): Outcome<Single<ByteArray>> = withConnection { connection ->
        val result = Channel<Outcome<Single<ByteArray>>>(1)
        // The catch handles only exceptions thrown while subscribing; failures during discovery
        // reach the error callback instead.
        try {
            connection.discoverServices()
                .subscribe({ device ->

                    var containsService = checkServicePresent(device, serviceUUID)
                    Log.d("CharPresentBLE", "Status->$containsService")
                    if (containsService) {
                        val readOperation = connection.readCharacteristic(characteristicUUID)

                        // Only one offer is made per call, so it always fits the channel's single
                        // slot.
                        result.offer(Outcome.Ok(readOperation))
                    } else {

                        result.offer(Outcome.Error("There was an error: No characteristics found"))

                    }
                }) {


                    result.offer(Outcome.Error(it))


                }


        } catch (e: Exception) {

            result.offer(Outcome.Error(e))


        }

        // Suspends until discovery succeeds or fails and a callback has offered a result.
        result.receive()

    }

    /**
     * A null services object yields false; otherwise the scan stops at the first service whose
     * UUID equals serviceUUID.
     */
    private fun checkServicePresent(
        services: RxBleDeviceServices?,
        serviceUUID: UUID,
    ): Boolean {

        var containsService = false


        if (services != null) {


            for (ser in services.bluetoothGattServices) {


                if (ser.uuid == serviceUUID) {
                    containsService = true
                    break

                }

            }


        }


        return containsService

    }

    /**
     * Unlike getBLEInformation, this subscribes to the write itself, so Outcome.Ok(true) means the
     * write Single reported success, not just that the service was found.
     */
    override suspend fun sendBLEInformation(
        characteristicUUID: UUID,
        serviceUUID: UUID,
        packet: ByteArray,
    ): Outcome<Boolean> = withConnection {connection->
        val result = Channel<Outcome<Boolean>>(1)

        try {
            connection.discoverServices()
                .subscribe({ device ->

                    var containsService = checkServicePresent(device, serviceUUID)
                    Log.d("CharPresentBLE", "Status->$containsService")
                    if (containsService) {
                        val writeOperation: Single<ByteArray>? = connection.writeCharacteristic(
                            characteristicUUID,
                            packet
                        )


                        if (writeOperation != null) {
                            writeOperation.subscribe(
                                { _ ->

                                    result.offer(Outcome.Ok(true))

                                },
                                { throwable ->

                                    result.offer(Outcome.Error(throwable))
                                    Timber.e(throwable,"There was an error: ${throwable.localizedMessage}")
                                }
                            )
                        }
                    } else {

                        result.offer(Outcome.Error("There was an error: No characteristics found"))

                    }

                }) { error ->

                    result.offer(Outcome.Error(error))

                }


        } catch (e: Exception) {

            result.offer(Outcome.Error(e))


        }

        result.receive()

    }


    /**
     * Subscribes to one characteristic and suspends until the subscription is set up or has
     * failed. Incoming bytes are passed to getNotificationResponse with the characteristic UUID
     * and the relay, so state updates happen inside the Rx callback.
     */
    private suspend fun subscribeToCommandNotifications(
        uuid: UUID,
        service: UUID,
        connection: RxBleConnection,
        relay: StateRelay<AppState>,
        isIndicationEnable: Boolean,
    ) {
        withContext(Dispatchers.IO) {
            // The channel both signals setup completion and, through its hashCode, serves as the
            // notificationMap key that the byte callback uses to find this subscription's UUID.
            val data = Channel<Unit>(1)

            notificationMap[data.hashCode()] = uuid

            try {
                // The two branches differ only in setupIndication versus setupNotification.
                if (isIndicationEnable) {
                    connection.discoverServices()
                        .subscribe({ device ->

                            var containsService = checkServicePresent(device, service)
                            Log.d("CharPresentBLE", "Status->$containsService")
                            if (containsService) {
                                val disposable =
                                    connection.setupIndication(uuid)
                                        .doOnNext {
                                            data.offer(Unit)
                                        }
                                        .flatMap { it }
                                        .subscribe(
                                            { bytes ->


                                                notificationMap[data.hashCode()]?.let {
                                                    getNotificationResponse(bytes, it, relay)
                                                }
                                            },
                                            { throwable ->
                                                Timber.e(throwable)
                                                data.offer(Unit)

                                            }
                                        )

                                // Added so onDisconnection can dispose it; the subscription
                                // otherwise lives until then.
                                disposables.add(disposable)
                            } else {
                                // A missing service still releases the wait, so the calling loop
                                // moves on to the next command; the map entry for this channel is
                                // kept.
                                data.offer(Unit)
                            }
                        }) { throwable ->
                            Timber.e(throwable)
                            data.offer(Unit)
                        }


                } else {
                    connection.discoverServices()
                        .subscribe({ device ->

                            var containsService = checkServicePresent(device, service)
                            Log.d("CharPresentBLE", "Status->$containsService")
                            if (containsService) {
                                val disposable =
                                    connection.setupNotification(uuid)
                                        .doOnNext {
                                            data.offer(Unit)
                                        }
                                        .flatMap { it }
                                        .subscribe(
                                            { bytes ->


                                                notificationMap[data.hashCode()]?.let {
                                                    getNotificationResponse(bytes, it, relay)
                                                }
                                            },
                                            { throwable ->
                                                Timber.e(throwable)
                                                data.offer(Unit)

                                            }
                                        )

                                disposables.add(disposable)
                            } else {
                                data.offer(Unit)
                            }
                        }) { throwable ->
                            Timber.e(throwable)
                            data.offer(Unit)
                        }


                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Suspends until setup completes or fails and a callback offers Unit.
            data.receive()

        }
    }


    /**
     * Discovers services, keeps every instance whose UUID is VolumeService, and builds one
     * ChanelInformation per instance. No matching service gives Outcome.Ok with an empty list,
     * because toList on zero items emits an empty list.
     */
    override suspend fun getChanelInformation(): Outcome<List<ChanelInformation>> = withConnection { connection ->
        val result = Channel<Outcome<List<ChanelInformation>>>(1)
        connection.discoverServices().map { discoverdSer: RxBleDeviceServices ->
            val ser = discoverdSer.bluetoothGattServices

            val listCharVolume = arrayListOf<BluetoothGattService?>()
            for (i in ser) {
                if (i.uuid == MitedexBleAdditionalFeatureGATT.Characteristic.VolumeService) {
                    listCharVolume.add(i)
                }
            }


            val listOfSingle = arrayListOf<Single<ChanelInformation>>()
            for (ser in listCharVolume) {

                // The !! holds because listCharVolume only receives services taken from the
                // discovered list.
                val subChanVolResp =
                    connection.readCharacteristic(ser!!.getCharacteristic(MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume))

                val chanVolResp =
                    connection.readCharacteristic(ser.getCharacteristic(MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume))

                // zip waits until both reads succeed and builds the entry from the first read's
                // bytes; if either read fails, the whole list fails.
                val currentChanelEntry = Singles.zip(subChanVolResp, chanVolResp
                ) { one, _ -> ChanelInformation(one) }

                listOfSingle.add(currentChanelEntry)

            }

            // flatMapSingle subscribes to all reads at once, so the list follows completion order,
            // not service order.
            Observable.fromIterable(listOfSingle).flatMapSingle { t -> t }.toList()


        }.flatMap { it }.subscribe({ chanelList ->

            result.offer(Outcome.Ok(chanelList))


        }, { throwable ->

            result.offer(Outcome.Error(throwable))

        })



        result.receive()



    }


    /**
     * Same pattern as getChanelInformation: each EqService instance is read for its Bass, Mid and
     * Treble characteristics, and the list is returned through the channel.
     */
    override suspend fun getEqData(): Outcome<List<DeviceEqResponse>> = withConnection { connection ->
        val result = Channel<Outcome<List<DeviceEqResponse>>>(1)
        connection.discoverServices().map {  connectionData ->
            val ser = connectionData.bluetoothGattServices

            val listOfEq = arrayListOf<BluetoothGattService?>()
            for (i in ser) {
                if (i.uuid == MitedexBleAdditionalFeatureGATT.Characteristic.EqService) {
                    listOfEq.add(i)
                }
            }


            val listOfSingle = arrayListOf<Single<DeviceEqResponse>>()


            for (ser in listOfEq) {

                val bassResp =
                    connection.readCharacteristic(ser!!.getCharacteristic(MitedexBleAdditionalFeatureGATT.Characteristic.Bass))

                val midResp =
                    connection.readCharacteristic(ser.getCharacteristic(MitedexBleAdditionalFeatureGATT.Characteristic.Mid))

                val trebleResp =
                    connection.readCharacteristic(ser.getCharacteristic(MitedexBleAdditionalFeatureGATT.Characteristic.Treble))

                // Only byte 0 of each value is used, and Byte.toInt keeps the sign: reads of
                // [0x05], [0xFE], [0x00] give DeviceEqResponse(5, -2, 0). An empty array throws
                // inside the zipper, and that exception reaches the error callback as
                // Outcome.Error.
                val currentEq = Singles.zip(
                    bassResp,
                    midResp,
                    trebleResp
                ) { one, two, three -> DeviceEqResponse(one[0].toInt(), two[0].toInt(), three[0].toInt()) }

                listOfSingle.add(currentEq)

            }

            Observable.fromIterable(listOfSingle).flatMapSingle { t -> t }.toList()


        }.flatMap { it }.subscribe({ eqList ->

            result.offer(Outcome.Ok(eqList))


        }, { throwable ->

         result.offer(Outcome.Error(throwable))
            Timber.e(throwable,"There was an error: ${throwable.localizedMessage}")

        })

        // Any exception from receive is logged and returned as Outcome.Error instead of
        // propagating to the caller.
        try {
            result.receive()
        }catch (e: Exception){
            Timber.e(e,"There was an error: ${e.localizedMessage}")
            Outcome.Error(e)
        }


    }


}
