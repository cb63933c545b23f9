/*
 * Exposes Bluetooth state both as an immediate snapshot and as a Flow of changes, plus a
 * suspending bond call.
 */
package com.mitedex.connect.domain.services

import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.flow.Flow

interface MitedexBleService {
    fun getBluetoothState(): MitedexBluetoothState
    suspend fun subscribeToBluetoothState(): Flow<MitedexBluetoothState>
    /**
     * Failure to bond is reported through Outcome rather than thrown.
     */
    suspend fun bondDevice(address: String, pairRequest: Boolean): Outcome<Unit>
}
