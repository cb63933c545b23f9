/*
 * Reports Bluetooth as Ready and bonding as successful without touching any adapter.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.mitedex.connect.domain.services.MitedexBleService
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MockMitedexBleService : MitedexBleService {
    override fun getBluetoothState(): MitedexBluetoothState {
        return MitedexBluetoothState.Ready
    }

    /**
     * Returns success for any address and either flag value, without checking either.
     */
    override suspend fun bondDevice(address: String, paireRequest: Boolean): Outcome<Unit> {
        return Outcome.Ok(Unit)
    }

    override suspend fun subscribeToBluetoothState(): Flow<MitedexBluetoothState> {
        return flow {
            // Emits Ready once and then completes, so collectors never see a later state change.
            emit(MitedexBluetoothState.Ready)
        }
    }
}
