/*
 * Reads and writes the latency mode of the active device. Each call resolves that device's API
 * through the discovery facade and delegates to its latency member after verifyData passes.
 */
package com.rentenia.sdk.android.api.thirdParty

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Latency
import com.rentenia.sdk.android.api.model.LatencyMode
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice

import io.reactivex.Completable
import io.reactivex.Single

class LatencyImpl : BaseExposedApi(), Latency {

    /**
     * This uses the same lookup as the Dirac wrapper: BLE id and name plus classic id, any of
     * which may be null.
     */
    private fun latency(device: ExposedDevice?,
                        classicDevice: BluetoothDevice? = activeClassicDevice): Single<Latency> {
        return deviceDiscoveryFacade
                .getApiForDevice(device?.id,
                        device?.name,
                        classicDevice?.id)
                .map {
                    it.latency
                }
    }

    override fun setState(state: LatencyMode): Completable {
        // This runs eagerly at call time, so a failed check never produces a Completable.
        verifyData()
        return latency(activeDevice, activeClassicDevice)
                .flatMapCompletable { it.setState(state) }
    }

    override val state get(): Single<LatencyMode> {
        // The resulting Single emits whatever LatencyMode the device-level latency API reports.
        verifyData()
        return latency(activeDevice, activeClassicDevice)
                .flatMap { it.state }
    }
}
