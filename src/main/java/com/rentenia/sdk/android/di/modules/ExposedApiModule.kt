/*
 * Dagger module that assembles the InternalApi from the remote-state, custom and audio-request
 * components; because the provider is ApiScope, one InternalApiImpl is kept per scoped component
 * and shared by everything that injects InternalApi.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.api.internal.CustomApi
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.InternalApiImpl
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.requestor.AudioRequestor
import dagger.Module
import dagger.Provides

@Module
class ExposedApiModule {

    @ApiScope
    @Provides
    fun provideExposedApi(
            remoteStateApi: RemoteStateApi,
            customApi: CustomApi,
            audioRequestor: AudioRequestor
    ): InternalApi =
            InternalApiImpl(remoteStateApi, customApi, audioRequestor)
}
