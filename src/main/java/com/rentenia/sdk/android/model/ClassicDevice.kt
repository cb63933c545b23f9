/*
 * Wraps one classic Bluetooth device and owns the two APIs built for it with Dagger: the data API
 * and the FOTA API. Both are created on demand, cached in fields, and dropped by their remove
 * methods, which call clear first. Call createApi or getFotaApi before use, and call removeApi or
 * removeFotaApi to allow a fresh build.
 */
package com.rentenia.sdk.android.model

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.di.DaggerSppDataComponent
import com.rentenia.sdk.android.di.components.LorvevelComponent
import com.rentenia.sdk.android.di.components.DaggerFotaComponent
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.logger.ICommonLogger

internal class ClassicDevice(val device: BluetoothDevice) {

    private var fotaApi: FotaApi? = null
    var api: InternalApi? = null
        private set

    val isApiCreated: Boolean
        get() = api != null

    /**
     * Does nothing when an API already exists, so a second call cannot replace it. Call removeApi
     * first to rebuild.
     */
    fun createApi(preferencesApi: PreferencesApi, context: Context, decoder: IDecoder) {
        if (isApiCreated) {
            CommonLogger.logError("BLE API not created")
            return
        }
        CommonLogger.logError("API created for ${device.name}")
        // Builds the data API through the SPP data component, bound to this device and the given
        // decoder and preferences.
        api = DaggerSppDataComponent.builder()
                .device(device)
                .context(context)
                .decoder(decoder)
                .preferencesApi(preferencesApi)
                .build()
                .getApiProvider()
    }

    /**
     * Built once and then cached. The arguments of later calls are ignored until removeFotaApi
     * clears the cache.
     */
    fun getFotaApi(context: Context, logger: ICommonLogger, lorvevelComponent: LorvevelComponent): FotaApi? {
        if (fotaApi == null) {
            // The FOTA API is keyed to the classic device address.
            fotaApi = DaggerFotaComponent
                    .builder()
                    .classicAddress(device.address)
                    .context(context)
                    .logger(logger)
                    .lorvevelComponent(lorvevelComponent)
                    .build()
                    .getFotaApi()
        }
        return fotaApi
    }

    fun removeFotaApi() {
        fotaApi?.clear()
        // Clearing the field lets the next getFotaApi build a new instance.
        fotaApi = null
    }

    fun removeApi() {
        if (api != null) {
            // Warns only when there is an API to remove.
            CommonLogger.logWarning("Remove classic API ${device.name}")
        }
        api?.clear()
        api = null
    }
}
