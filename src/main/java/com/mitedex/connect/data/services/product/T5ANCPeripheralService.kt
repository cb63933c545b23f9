/*
 * Connects one product over Bluetooth through the Rentenia SDK and reads or writes its device
 * name, while every other feature call goes to the injected Rentenia services. The init block
 * links the device-information and DFU services to the shared connection service when the object
 * is built. connect then resolves the product's classic address to a BluetoothDevice, hands that
 * device to the SDK and the services, bonds if needed and passes the product to the connection
 * service. getName and setName subscribe to the SDK's Rx calls and pass each result into a
 * one-slot channel given to withChannelOutcome.
 */
package com.mitedex.connect.data.services.product

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context

import com.rentenia.sdk.android.Rentenia
import com.rentenia.sdk.android.logger.LogLevel
import com.mitedex.connect.data.services.withChannelOutcome
import com.mitedex.connect.data.services.feature.RenteniaANCService
import com.mitedex.connect.data.services.feature.RenteniaConnectionFeatureService
import com.mitedex.connect.data.services.feature.RenteniaDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.RenteniaDfuService
import com.mitedex.connect.data.services.feature.RenteniaEQService
import com.mitedex.connect.data.services.feature.RenteniaInteractionsService
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.mitedex.connect.domain.services.feature.InteractionsService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleClient

import kotlinx.coroutines.channels.Channel

/**
 * Each feature interface is forwarded to its matching Rentenia service, so this class only adds
 * connect, getName and setName.
 */
class T5ANCPeripheralService (
    private val context: Context,
    private val connectionService: RenteniaConnectionFeatureService,
    private val deviceInformationService: RenteniaDeviceInformationFeatureService,
    private val renteniaDfuService: RenteniaDfuService,
    private val renteniaANCService: RenteniaANCService,
    private val renteniaEqService: RenteniaEQService,
    private val renteniaInteractionService: RenteniaInteractionsService,
    private val rxBleClient: RxBleClient,
    private val rentenia: Rentenia
): MitedexPeripheralService,
    DeviceInformationFeatureService by deviceInformationService,
    ConnectionFeatureService by connectionService,
    DfuFeatureService by renteniaDfuService,
    ANCFeatureService by renteniaANCService,
    EqFeatureService by renteniaEqService,
    InteractionsService by renteniaInteractionService {

    /**
     * Runs once at construction, so these two services hold the shared connection service before
     * any delegated call reaches them.
     */
    init {
        deviceInformationService.initWithConnectionService(connectionService)
        renteniaDfuService.initWithConnectionService(connectionService)
    }

    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        val adapter = BluetoothAdapter.getDefaultAdapter()

        val leBluetoothDevice: BluetoothDevice = adapter.getRemoteDevice(device.classicAddress)
        // blockingGet blocks the calling thread until SDK initialization completes, and RxJava
        // rethrows an initialization error as an exception rather than an Outcome.Error.
        rentenia.init(context).blockingGet()
        rentenia.setClassicDevice(leBluetoothDevice)
        rentenia.setLogLevel(LogLevel.API_AND_RACE_COMMANDS)
        // The same device object goes to the connection, DFU and device-information services, so
        // all three target the address being connected.
        connectionService.setBLEDevice(leBluetoothDevice)
        renteniaDfuService.setBluetoothDevice(leBluetoothDevice)
        deviceInformationService.setBluetoothDevice(leBluetoothDevice)

        val connectedDevice = rentenia.getClassicDevice()
        // A null current device also fails this comparison, so disconnect runs whenever the SDK
        // does not report the requested address.
        if (connectedDevice?.address != device.classicAddress) connectionService.disconnect()

        // A bonded device goes straight to the connection service; any other bond state first
        // needs a bond request.
        return when (leBluetoothDevice.bondState) {
            BluetoothDevice.BOND_BONDED -> connectionService.connect(device)
            else -> {
                // createBond returns true when the bond request starts, and the connection service
                // is called without waiting here for bonding to finish.
                val pairingSuccessful = leBluetoothDevice.createBond()
                if (!pairingSuccessful) return Outcome.Error("There was an error connecting this device")
                connectionService.connect(device)
            }
        }
    }

    /**
     * Only one of the two callbacks runs for a subscription, so the single-slot buffer holds that
     * one result and offer has room.
     */
    override suspend fun getName(): Outcome<String> = withChannelOutcome(Channel<Outcome<String>>(1)) { channel ->
        rentenia
            .api
            .device
            .deviceName
            .subscribe(
                { channel.offer(Outcome.Ok(it.name)) },
                { channel.offer(Outcome.Error(it)) }
            )
    }

    /**
     * On success the name's text is dropped and only Outcome.Ok(Unit) is reported.
     */
    override suspend fun setName(name: String): Outcome<Unit> = withChannelOutcome(Channel<Outcome<Unit>>(1)) { channel ->
        rentenia
            .api
            .device
            .setDeviceName(name)
            .subscribe(
                { channel.offer(Outcome.Ok(Unit)) },
                { channel.offer(Outcome.Error(it)) }
            )
    }
}
