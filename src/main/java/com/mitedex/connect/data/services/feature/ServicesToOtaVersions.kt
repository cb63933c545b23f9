/*
 * Maps discovered GATT services to a single Single. It reads the OTA version characteristic of
 * each DSP service and emits a list of Unit results. The real output is the side effect of
 * OtaVersionZipper writing the version into shared state.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexGATT
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class ServicesToOtaVersions(
    private val connection: RxBleConnection
) : Function<RxBleDeviceServices, Single<List<Unit>>> {
    override fun apply(services: RxBleDeviceServices): Single<List<Unit>> {
        val otaVersionSingles = mutableListOf<Single<Unit>>()

        // Only services whose UUID equals DSPService are read. If there are none, the list stays
        // empty and the result emits an empty list.
        services.bluetoothGattServices.filter { s ->
            s.uuid == MitedexGATT.Service.DSPService
        }.forEach { service ->
            val firstSingle = connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.OTAVersion))
            val secondSingle = connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.OTAVersion))
            val zippedSingle = Single.zip(firstSingle, secondSingle, OtaVersionZipper())
            otaVersionSingles.add(zippedSingle)
        }

        // flatMapSingle subscribes to all reads at once. The timeout errors the chain if
        // readTimoutSec seconds pass before the first result or between results. toList emits
        // after every read completes.
        return Observable.fromIterable(otaVersionSingles).flatMapSingle(OtaSingleIdentity).timeout(Constants.readTimoutSec, TimeUnit.SECONDS).toList()
    }
}
