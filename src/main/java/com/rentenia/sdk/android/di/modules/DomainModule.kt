/*
 * Supplies the key-management, voice, assistant and crypto domains, plus the TftpClient and
 * MessageFactory they rely on. None of these bindings is scoped, so every request builds new
 * objects. Each consumer of TftpClient, such as KeyDomain or CustomDomain, gets its own client
 * with its own MessageFactory. The RemoteStateApi, providers and requestors they receive are
 * shared or not according to their own scopes in the enclosing component.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.api.internal.AssistantApi
import com.rentenia.sdk.android.api.internal.CryptoApi
import com.rentenia.sdk.android.api.internal.KeyManagementApi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.ICryptoProvider
import com.rentenia.sdk.android.api.internal.data.IStreamingProvider
import com.rentenia.sdk.android.api.internal.domain.AssistantDomain
import com.rentenia.sdk.android.api.internal.domain.CryptoDomain
import com.rentenia.sdk.android.api.internal.domain.KeyDomain
import com.rentenia.sdk.android.api.internal.domain.VoiceDomain
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.requestor.AudioRequestor
import com.rentenia.sdk.android.tftp.TftpClient
import com.rentenia.sdk.android.tftp.model.messages.MessageFactory
import com.rentenia.sdk.android.tftp.providers.FileProviderImpl

import dagger.Module
import dagger.Provides

@Module
class DomainModule {

    @Provides
    fun provideKeyDomain(tftpClient: TftpClient): KeyManagementApi {
        return KeyDomain(tftpClient)
    }

    @Provides
    fun provideMessageFactory(): MessageFactory {
        return MessageFactory()
    }

    @Provides
    fun getTftpClient(messageFactory: MessageFactory): TftpClient {
        val tftpClient = TftpClient(messageFactory)
        // The file provider is set before the client is returned, so no consumer receives a client
        // without a FileProviderImpl.
        tftpClient.fileProvider = FileProviderImpl()
        return tftpClient
    }

    @Provides
    fun getStreamingDomain(
        remoteStateApi: RemoteStateApi,
        streamingProvider: IStreamingProvider,
        decoder: IDecoder,
        audioRequestor: AudioRequestor
    ): Voice {
        // VoiceDomain takes the audio requestor before the decoder, unlike the parameter order of
        // this method.
        return VoiceDomain(remoteStateApi, streamingProvider, audioRequestor, decoder)
    }

    @Provides
    fun getAssistantDomain(): AssistantApi = AssistantDomain()

    @Provides
    fun getCryptoDomain(cryptoProvider: ICryptoProvider, remoteStateApi: RemoteStateApi): CryptoApi =
        CryptoDomain(cryptoProvider, remoteStateApi)


}
