/*
 * Supplies the remote-state, streaming, communication and cryptography providers, each bound as
 * its interface over one concrete class. Every binding is @ApiScope, so all domains in one
 * component that ask for, say, ICryptoProvider get the same instance. A second built component
 * gets its own set.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.api.internal.data.CommunicationProvider
import com.rentenia.sdk.android.api.internal.data.CryptographyProvider
import com.rentenia.sdk.android.api.internal.data.ICommunicationProvider
import com.rentenia.sdk.android.api.internal.data.ICryptoProvider
import com.rentenia.sdk.android.api.internal.data.IRemoteStateProvider
import com.rentenia.sdk.android.api.internal.data.IStreamingProvider
import com.rentenia.sdk.android.api.internal.data.RemoteStateProvider
import com.rentenia.sdk.android.api.internal.data.StreamingProvider
import com.rentenia.sdk.android.di.scopes.ApiScope

import dagger.Module
import dagger.Provides

@Module
class ProvidersModule {

    @ApiScope
    @Provides
    fun getRemoteStateProvider(): IRemoteStateProvider = RemoteStateProvider()

    @ApiScope
    @Provides
    fun getStreamingProvider(): IStreamingProvider = StreamingProvider()

    @ApiScope
    @Provides
    fun getCommunicationProvider(): ICommunicationProvider = CommunicationProvider()

    @ApiScope
    @Provides
    fun getCryptoProvider(): ICryptoProvider = CryptographyProvider()

}
