/*
 * Turns discovered GATT services into one Single. That Single reads the OTA packet-size
 * characteristic from each matching DSP service and stores the converted value in
 * Constants.currentOTAPacketSize. It then emits a list with one Unit per matching service.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexGATT
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import kotlin.Unit

internal class OtaPacketSizeServicesMapper(private val service: RxDeviceInformationFeatureService, private val connection: RxBleConnection): Function<RxBleDeviceServices, Single<List<Unit>>> {
    override fun apply(services: RxBleDeviceServices): Single<List<Unit>> {
        val observers = services.bluetoothGattServices
            .filter {
                // Only DSP services that expose the packet-size characteristic pass; with none,
                // toList emits an empty list.
                it.uuid == MitedexGATT.Service.DSPService &&
                        it.characteristics.any { it.uuid == MitedexGATT.Characteristic.OTAPacketSize }
            }
            .map {
                val getPacketSize = connection.readCharacteristic(it.getCharacteristic(MitedexGATT.Characteristic.OTAPacketSize))
                val getPacketSizeObservable = connection.readCharacteristic(it.getCharacteristic(MitedexGATT.Characteristic.OTAPacketSize))
                // The characteristic is read twice, zip waits for both, and the combiner ignores
                // the second value.
                Single.zip(
                    getPacketSize, getPacketSizeObservable,
                    BiFunction<ByteArray, ByteArray, Unit> { value, _ ->
                        // Only the first read is used; it is stored when it holds exactly two bytes.
                        try {
                            val byteArray = value
                            // Any other length leaves the stored packet size unchanged.
                            if (byteArray.size == 2)
                                Constants.currentOTAPacketSize = service.littleEndianConversion(value)
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Unit
                    }
                )
            }
        // flatMapSingle subscribes to every read. If no emission arrives within
        // Constants.readTimoutSec seconds, the whole Single fails with a timeout.
        return Observable.fromIterable(observers)
            .flatMapSingle(OtaPacketSizeSingleSourceMapper)
            .timeout(Constants.readTimoutSec, TimeUnit.SECONDS)
            .toList()
    }
}
