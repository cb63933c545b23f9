/*
 * Supplies the KeyManagementApi by fetching a TftpClient from its provider and handing it to
 * DomainModule.provideKeyDomain. get() goes through the static provideKeyDomain, which turns a
 * null module result into a NullPointerException. The factory stores only the module and the
 * provider and keeps no built value.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.KeyManagementApi;
import com.rentenia.sdk.android.tftp.TftpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainModule_ProvideKeyDomainFactory implements Factory<KeyManagementApi> {
  private final DomainModule module;

  private final Provider<TftpClient> tftpClientProvider;

  public DomainModule_ProvideKeyDomainFactory(
      DomainModule module, Provider<TftpClient> tftpClientProvider) {
    this.module = module;
    this.tftpClientProvider = tftpClientProvider;
  }

  @Override
  public KeyManagementApi get() {
    // The TftpClient is resolved before the module is called, so a failure there means the module
    // method never runs.
    return provideKeyDomain(module, tftpClientProvider.get());
  }

  public static DomainModule_ProvideKeyDomainFactory create(
      DomainModule module, Provider<TftpClient> tftpClientProvider) {
    return new DomainModule_ProvideKeyDomainFactory(module, tftpClientProvider);
  }

  /**
   * Callable without a factory instance. The null check is the only logic added to the module
   * call.
   */
  public static KeyManagementApi provideKeyDomain(DomainModule instance, TftpClient tftpClient) {
    return Preconditions.checkNotNull(
        instance.provideKeyDomain(tftpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
