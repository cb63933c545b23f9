/*
 * Runs a firmware update through the Rentenia SDK's fota API and translates its status stream into
 * PeripheralDfuStatus values. beginDFU makes sure Rentenia has a classic device, then maps each
 * status the SDK emits one to one. abortDFU disposes the fota object, and the connection service
 * and Bluetooth device are supplied through the two setters.
 */
package com.mitedex.connect.data.services.feature

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.rentenia.sdk.android.Rentenia
import com.rentenia.sdk.android.api.exposed.interfaces.Api
import com.rentenia.sdk.android.model.FotaStatus
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.services.feature.DfuFeatureService

import io.reactivex.Observable

import java.io.File
import timber.log.Timber

class RenteniaDfuService(context: Context, private val rentenia: Rentenia) : DfuFeatureService {
    /**
     * Taken from rentenia once, at construction.
     */
    private val renteniaApi: Api = rentenia.api
    private var connectionService: RenteniaConnectionFeatureService? = null
    private var bluetoothDevice: BluetoothDevice? = null

    fun initWithConnectionService(connectionService: RenteniaConnectionFeatureService) {
        this.connectionService = connectionService
    }

    fun setBluetoothDevice(bluetoothDevice: BluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice
    }

    override suspend fun beginDFU(device: MitedexProduct, file: File): Observable<PeripheralDfuStatus> {
        // The stored device is applied only when Rentenia has none, so an existing classicDevice
        // wins. If setBluetoothDevice was never called, this assigns null.
        if(rentenia.getClassicDevice() == null) rentenia.setClassicDevice(bluetoothDevice)
        return renteniaApi.fota.startUpdate(file).map {
            // As an expression, this when has no else, so every FotaStatus value needs its own
            // branch.
            return@map when (it.status) {
                FotaStatus.COMPLETED -> PeripheralDfuStatus.UpgradeSuccessful
                // The SDK value is read as a percentage, so 50 becomes 0.5.
                FotaStatus.PROGRESS -> PeripheralDfuStatus.UploadingFirmware(it.value * 0.01f)
                FotaStatus.STARTED -> PeripheralDfuStatus.PreUpload
                FotaStatus.ERROR -> PeripheralDfuStatus.Error("There was a problem with the upgrade")
                FotaStatus.DEVICE_REBOOTING -> PeripheralDfuStatus.Rebooting
            }
        }
    }

    /**
     * Stops the update by disposing the Rentenia fota object.
     */
    override fun abortDFU() {
        // Errors from dispose are only logged, and completion is ignored.
        renteniaApi.fota.dispose().subscribe({}, { Timber.e(it) })
    }
}
