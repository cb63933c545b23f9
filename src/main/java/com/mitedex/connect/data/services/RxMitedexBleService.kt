/*
 * Adapts an RxBleClient to the MitedexBleService interface. It reports the current Bluetooth
 * state, checks or starts bonding with a device by address, and streams state changes as a Flow.
 * Every RxBleClient state goes through one private mapping, so the snapshot and the stream report
 * the same values.
 */
package com.mitedex.connect.data.services

import android.bluetooth.BluetoothDevice
import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.mitedex.connect.domain.services.MitedexBleService
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import timber.log.Timber

class RxMitedexBleService(
    private val rxBleClient: RxBleClient
) : MitedexBleService {
    override fun getBluetoothState(): MitedexBluetoothState {
        return rxBleClient.state.mapRxStateToBluetoothState()
    }

    override suspend fun bondDevice(
        address: String,
        pairRequest: Boolean
    ): Outcome<Unit> = withContext(Dispatchers.IO) {
        // Any exception from looking up the device is returned as Outcome.Error instead of
        // escaping the coroutine.
        val bleDevice = try {
            rxBleClient.getBleDevice(address)
        } catch (e: Exception) {
            return@withContext Outcome.Error(e)
        }

        val currentBondState = bleDevice.bluetoothDevice.bondState
        // Only BOND_BONDED yields Ok. Both none and bonding give Error(false), so after createBond
        // a caller has to call again to see if bonding finished.
        when (currentBondState) {
            BluetoothDevice.BOND_NONE -> {
                // Bonding is only started here; the device is not bonded yet
                if (pairRequest) {
                    bleDevice.bluetoothDevice.createBond()
                }
                return@withContext Outcome.Error(false)
            }
            BluetoothDevice.BOND_BONDING -> {
                return@withContext Outcome.Error(false)
            }
            BluetoothDevice.BOND_BONDED -> {
                return@withContext Outcome.Ok(Unit)
            }
        }

        // This is reached only for bond-state values not matched above.
        return@withContext Outcome.Error(false)
    }

    override suspend fun subscribeToBluetoothState(): Flow<MitedexBluetoothState> =
        callbackFlow {
            // The current state is sent first, so collectors get a value before any change occurs.
            offer(rxBleClient.state.mapRxStateToBluetoothState())

            // Errors from the Rx stream are only logged, and the flow is not closed by them.
            val disposable = rxBleClient.observeStateChanges().subscribe(
                { state -> offer(state.mapRxStateToBluetoothState()) },
                { e -> Timber.e(e, "There was an error: ${e.localizedMessage}") }
            )

            // Keeps the flow open until collection stops, then disposes the Rx subscription.
            awaitClose { disposable.dispose() }
        }

    /**
     * Any state not listed maps to Unknown.
     */
    private fun RxBleClient.State.mapRxStateToBluetoothState(): MitedexBluetoothState =
        when (this) {
            RxBleClient.State.BLUETOOTH_NOT_AVAILABLE -> MitedexBluetoothState.BluetoothNotAvailable
            RxBleClient.State.BLUETOOTH_NOT_ENABLED -> MitedexBluetoothState.BluetoothNotEnabled
            RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> MitedexBluetoothState.LocationPermissionNotGranted
            RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED -> MitedexBluetoothState.LocationServicesNotEnabled
            RxBleClient.State.READY -> MitedexBluetoothState.Ready
            else -> MitedexBluetoothState.Unknown
        }
}
