/*
 * Forwards each Mimi read and write to the Mimi API of whichever device is currently active. Every
 * public member first calls verifyData(), then looks up the API for activeDevice and
 * activeClassicDevice and chains the requested operation onto that lookup. This class holds no
 * state of its own: the active devices come from the base class and are read again on every call,
 * so switching devices affects later calls.
 */
package com.rentenia.sdk.android.api.thirdParty

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Mimi
import com.rentenia.sdk.android.api.model.MimiPreset
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Single

class MimiImpl : BaseExposedApi(), Mimi {

    /**
     * Passes the optional id and name of the device and the id of the classic device; if either
     * device is null, its values are passed as null. The resulting API is mapped to its mimi
     * member.
     */
    private fun mimi(device: ExposedDevice?, classicDevice: BluetoothDevice? = activeClassicDevice): Single<Mimi> =
            deviceDiscoveryFacade.getApiForDevice(device?.id, device?.name, classicDevice?.id).map { it.mimi }

    override fun setState(state: Utils.State): Completable {
        // verifyData() runs as soon as the method is called, before anyone subscribes to the
        // returned Completable; the device lookup is chained after it.
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMapCompletable {
            it.setState(state)
        }
    }

    override val state get(): Single<Utils.State> {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMap {
            it.state
        }
    }

    override val userID get(): Single<String> {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMap { it.userID }
    }

    override fun setUserID(id: String): Completable {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMapCompletable { it.setUserID(id) }
    }

    override val intensity get(): Single<Int> {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMap { it.intensity }
    }

    override fun setIntensity(intensity: Int): Completable {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMapCompletable { it.setIntensity(intensity) }
    }

    override val preset get(): Single<MimiPreset> {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMap { it.preset }
    }

    override fun setPreset(preset: MimiPreset): Completable {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMapCompletable { it.setPreset(preset) }
    }

    override val version get(): Single<String> {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMap { it.version }
    }

    override fun deleteProfile(): Completable {
        verifyData()
        return mimi(activeDevice, activeClassicDevice).flatMapCompletable { it.deleteProfile() }
    }

}
