/*
 * Builds the remote-state API for a device reached over classic Bluetooth SPP, binding the same
 * RemoteStateApi and InternalApi types as RemoteStateModule. Both providers write the injected
 * BluetoothDevice into a requestor, so the device is set when the component first builds these
 * objects.
 */
package com.rentenia.sdk.android.di.modules

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.InternalApiImpl
import com.rentenia.sdk.android.api.internal.KeyManagementApi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.domain.SppRemoteStateDomain
import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.requestor.AudioRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.requestor.SppDataRequestor
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class SppRemoteStateModule {

    @ApiScope
    @Provides
    fun provideExposedApi(
        remoteStateApi: RemoteStateApi,
        audioRequestor: AudioRequestor,
        device: BluetoothDevice,
        voice: Voice,
        keyManagementApi: KeyManagementApi
    ): InternalApi {
        // The device is set on the scoped AudioRequestor as a side effect, and InternalApiImpl
        // receives no custom API on this path.
        audioRequestor.bluetoothDevice = device

        return InternalApiImpl(
            remoteStateApi = remoteStateApi,
            audioRequestor = audioRequestor,
            custom = null,
            voiceDomain = voice,
            keyManagementApi = keyManagementApi
        )
    }

    /**
     * The injected requestor is cast to SppDataRequestor so its device can be set. Any other bound
     * type throws ClassCastException here.
     */
    @ApiScope
    @Provides
    fun provideSppRemoteStateDomain(
        @Named("SppDataRequestor") atRequestorSpp: IDataRequestor,
        device: BluetoothDevice
    ): RemoteStateApi {
        (atRequestorSpp as SppDataRequestor).bluetoothDevice = device

        return SppRemoteStateDomain(
            sppRequestor = atRequestorSpp
        )
    }

}
