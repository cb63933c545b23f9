/*
 * Reads and writes the Dirac state of the active device. It resolves that device's API through the
 * discovery facade and hands each call to the API's dirac member.
 */
package com.rentenia.sdk.android.api.thirdParty

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Dirac
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Single

class DiracImpl : BaseExposedApi(), Dirac {

    /**
     * The API is looked up by the BLE device's id and name plus the classic device's id; a missing
     * device passes nulls.
     */
    private fun dirac(device: ExposedDevice?,
                      classicDevice: BluetoothDevice? = activeClassicDevice): Single<Dirac> {
        return deviceDiscoveryFacade
                .getApiForDevice(device?.id,
                        device?.name,
                        classicDevice?.id)
                .map {
                    it.dirac
                }
    }

    override fun setState(status: Utils.State): Completable {
        // This check runs when setState is called, before the returned Completable is subscribed.
        verifyData()
        return dirac(activeDevice, activeClassicDevice)
                .flatMapCompletable { it.setState(status) }
    }

    override val state get(): Single<Utils.State> {
        // The check runs on each read of state, and every read builds a fresh lookup chain.
        verifyData()
        return dirac(activeDevice, activeClassicDevice)
                .flatMap { it.state }
    }
}
