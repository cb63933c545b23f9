/*
 * Turns a connection's discovered GATT services into one device information record for each Device
 * Information service. For each such service, six characteristic reads are zipped into a Single
 * that decodes the bytes as UTF-8 and parses the firmware and software revisions with SemVer. The
 * per-service Singles are merged under a timeout and collected into one list. Every read goes
 * through the connection given to the constructor.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexGATT
import com.mitedex.connect.domain.utils.SemVer
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Singles
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets

/**
 * Reads the device information characteristics from every matching service and builds one
 * MitedexDeviceInformation per service.
 */
class DeviceInformationReader(private val connection: RxBleConnection): Function<RxBleDeviceServices, Single<List<MitedexDeviceInformation>>> {
    /**
     * With no matching service the merged stream is empty, so an empty list is emitted rather than
     * an error.
     */
    override fun apply(t: RxBleDeviceServices): Single<List<MitedexDeviceInformation>> {
        // The zip lambda receives values in read order, but the record takes manufacturer, model,
        // serial and hardware first, then firmware and software, so keep both orders in step.
        // flatMapSingle subscribes to every per-service Single at once, so the list order can
        // differ from the service order. Any failed read fails the whole result. The timeout
        // restarts after each emitted record.
        return t
            .bluetoothGattServices
            .filter { it.uuid == MitedexGATT.Service.DeviceInformation }
            .map { service ->
                Singles.zip(
                    connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.FirmwareRevision)),
                    connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.SoftwareRevision)),
                    connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.ModelNumber)),
                    connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.SerialNumber)),
                    connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.HardwareRevision)),
                    connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.ManufacturerName)),
                ) { firmwareRevisionBytes, softwareRevisionBytes, modelNumberBytes, serialNumberBytes, hardwareRevisionBytes, manufacturerByes ->
                    MitedexDeviceInformation(
                        String(manufacturerByes, Charsets.UTF_8),
                        String(modelNumberBytes, Charsets.UTF_8),
                        String(serialNumberBytes, Charsets.UTF_8),
                        String(hardwareRevisionBytes, Charsets.UTF_8),
                        SemVer.fromString(String(firmwareRevisionBytes, Charsets.UTF_8)),
                        SemVer.fromString(String(softwareRevisionBytes, Charsets.UTF_8)),
                    )
                }
            }
            .let { Observable.fromIterable(it).flatMapSingle { task -> task }.timeout(Constants.readTimoutSec, TimeUnit.SECONDS).toList() }
    }
}
