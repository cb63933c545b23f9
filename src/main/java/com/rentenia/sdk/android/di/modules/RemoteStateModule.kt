/*
 * Builds the remote-state layer for a BLE device inside the ApiScope component and wraps it, with
 * audio, key management, voice and a custom-domain API, into one InternalApi. The RemoteStateApi
 * from the first provider is the one injected into the second. Both providers are scoped, so every
 * consumer in one ApiScope component shares the same pair. SppRemoteStateModule binds the same two
 * types, so Dagger rejects a component that installs both modules.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.api.internal.CustomApi
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.InternalApiImpl
import com.rentenia.sdk.android.api.internal.KeyManagementApi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.IRemoteStateProvider
import com.rentenia.sdk.android.api.internal.domain.RemoteStateDomain
import com.rentenia.sdk.android.ble.devices.BleDevice
import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.requestor.AudioRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class RemoteStateModule {

    @ApiScope
    @Provides
    fun provideRemoteStateDomain(
        remoteStateProvider: IRemoteStateProvider,
        device: BleDevice,
        @Named("BleDataRequestor") atRequestorBle: IDataRequestor,
        @Named("SppDataRequestor") atRequestorSpp: IDataRequestor
    ): RemoteStateApi {
        // Only the @Named qualifiers tell the two requestors apart; swapping the names would pass
        // the BLE channel as the SPP one.
        return RemoteStateDomain(
            remoteStateProvider = remoteStateProvider,
            device = device,
            bleRequestor = atRequestorBle,
            sppRequestor = atRequestorSpp
        )
    }

    @ApiScope
    @Provides
    fun provideExposedApi(
        remoteStateApi: RemoteStateApi,
        @Named("CustomDomain") customApi: CustomApi,
        audioRequestor: AudioRequestor,
        keyManagementApi: KeyManagementApi,
        voice: Voice
    ): InternalApi {
        return InternalApiImpl(
            remoteStateApi = remoteStateApi,
            audioRequestor = audioRequestor,
            custom = customApi,
            keyManagementApi = keyManagementApi,
            voiceDomain = voice
        )
    }

}
