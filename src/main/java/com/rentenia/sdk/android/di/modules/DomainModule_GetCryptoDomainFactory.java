/*
 * Dagger factory that gets a CryptoApi from DomainModule.getCryptoDomain, given an ICryptoProvider
 * and a RemoteStateApi. get resolves both providers on every call, the crypto provider first, and
 * passes the results through the static getCryptoDomain. There, checkNotNull turns a null module
 * result into a thrown exception.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.CryptoApi;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.api.internal.data.ICryptoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainModule_GetCryptoDomainFactory
    implements Factory<CryptoApi> {
  private final DomainModule module;

  /**
   * Provider of ICryptoProvider. Its get result is the first argument to the module method.
   */
  private final Provider<ICryptoProvider> cryptoProvider;

  /**
   * Same type that DomainModule_ProvideRemoteStateDomainFactory produces.
   */
  private final Provider<RemoteStateApi> remoteStateApiProvider;

  public DomainModule_GetCryptoDomainFactory(DomainModule module,
      Provider<ICryptoProvider> cryptoProvider, Provider<RemoteStateApi> remoteStateApiProvider) {
    this.module = module;
    this.cryptoProvider = cryptoProvider;
    this.remoteStateApiProvider = remoteStateApiProvider;
  }

  @Override
  public CryptoApi get() {
    return getCryptoDomain(module, cryptoProvider.get(), remoteStateApiProvider.get());
  }

  public static DomainModule_GetCryptoDomainFactory create(DomainModule module,
      Provider<ICryptoProvider> cryptoProvider, Provider<RemoteStateApi> remoteStateApiProvider) {
    return new DomainModule_GetCryptoDomainFactory(module, cryptoProvider, remoteStateApiProvider);
  }

  public static CryptoApi getCryptoDomain(DomainModule instance, ICryptoProvider cryptoProvider,
      RemoteStateApi remoteStateApi) {
    return Preconditions.checkNotNull(instance.getCryptoDomain(cryptoProvider, remoteStateApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
