/*
 * Passes system calls for time, languages, factory resets, bondable state and PDL reset on to the
 * ISystem of the active device. Each call first runs verifyData. It then looks up the device's API
 * through deviceDiscoveryFacade, using the device id, its name and the classic device's id, and
 * calls the matching member of that API. Single and Completable calls look up the API once. The
 * bondable-state stream looks it up again each time isRhoHappened emits.
 */
package com.rentenia.sdk.android.api.system

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.ISystem
import com.rentenia.sdk.android.api.model.DeviceLanguage
import com.rentenia.sdk.android.ble.utils.getId
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException

class SystemImpl : BaseExposedApi(), ISystem {

    private fun systemApi(device: ExposedDevice?, classicDevice: BluetoothDevice?  = activeClassicDevice):Single<ISystem>{
        return deviceDiscoveryFacade.getApiForDevice(device?.id?.toInt(), device?.name, classicDevice?.getId()).map {
            it.getSystem()
        }
    }

    /**
     * Unlike systemApi, switchMapSingle repeats the API lookup on every isRhoHappened emission and
     * drops the lookup still pending from the previous emission.
     */
    private fun observableSystemApi(device: ExposedDevice?, classicDevice: BluetoothDevice?  = activeClassicDevice): Observable<ISystem> =
            deviceDiscoveryFacade.isRhoHappened()
                    .switchMapSingle {
                        deviceDiscoveryFacade.getApiForDevice(device?.id?.toInt(), device?.name, classicDevice?.getId()).map {
                            it.getSystem()
                        }
                    }

    override val time get(): Single<String> {
        // This runs when the method is called, before the API lookup, not when the returned Single
        // is subscribed.
        verifyData()
        return systemApi(activeDevice).flatMap {
            it.time
        }
    }

    override fun setTime(time: String): Completable {
        verifyData()
        return systemApi(activeDevice).flatMapCompletable {
            it.setTime(time)
        }
    }

    override val languages get(): Single<DeviceLanguage> {
        verifyData()
        return systemApi(activeDevice).flatMap {
            it.languages
        }
    }

    override val currentLanguage get(): Single<String> {
        verifyData()
        return systemApi(activeDevice).flatMap {
            it.currentLanguage
        }
    }

    override fun setCurrentLanguage(value: String): Completable {
        verifyData()
        return systemApi(activeDevice).flatMapCompletable {
            it.setCurrentLanguage(value)
        }
    }

    override fun factoryReset(): Completable {
        verifyData()
        return systemApi(activeDevice).flatMapCompletable {
            it.factoryReset()
        }
    }

    override fun factoryResetTile(): Completable {
        verifyData()
        return systemApi(activeDevice).flatMapCompletable {
            it.factoryResetTile()
        }
    }

    override fun observeBondableState(): Observable<Int> {
        verifyData()
        return observableSystemApi(activeDevice).flatMap {
            it.observeBondableState()
        }.onErrorResumeNext { throwable: Throwable ->
            if(throwable is IOException && "Broken pipe" == throwable.message){
                Observable.just(-1)
            }else{
                Observable.error(throwable)
            }
        }.filter {
            -1 != it
        }
    }

    override fun resetPdl(connectionType: Utils.ConnectionType): Completable {
        verifyData()
        return systemApi(activeDevice).flatMapCompletable {
            it.resetPdl(connectionType)
        }
    }
}
