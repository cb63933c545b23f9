/*
 * Supplies the FotaApi by resolving an IConnectable and an ICommonLogger and passing both to
 * FotaModule.getFotaDomain. The static getFotaDomain makes the module call and rejects a null
 * result with a NullPointerException. get() is a thin wrapper that feeds it the current provider
 * values, and nothing is memoized.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.FotaApi;
import com.rentenia.sdk.android.api.internal.IConnectable;
import com.rentenia.sdk.android.logger.ICommonLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FotaModule_GetFotaDomainFactory implements Factory<FotaApi> {
  private final FotaModule module;

  private final Provider<IConnectable> connectableProvider;

  private final Provider<ICommonLogger> loggerProvider;

  public FotaModule_GetFotaDomainFactory(
      FotaModule module,
      Provider<IConnectable> connectableProvider,
      Provider<ICommonLogger> loggerProvider) {
    this.module = module;
    this.connectableProvider = connectableProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public FotaApi get() {
    // The connectable is resolved before the logger, matching the parameter order of the module
    // method.
    return getFotaDomain(module, connectableProvider.get(), loggerProvider.get());
  }

  public static FotaModule_GetFotaDomainFactory create(
      FotaModule module,
      Provider<IConnectable> connectableProvider,
      Provider<ICommonLogger> loggerProvider) {
    // The arguments keep the constructor's order. The two providers have distinct types, so a swap
    // would not compile.
    return new FotaModule_GetFotaDomainFactory(module, connectableProvider, loggerProvider);
  }

  /**
   * A null module result raises NullPointerException with the message below.
   */
  public static FotaApi getFotaDomain(
      FotaModule instance, IConnectable connectable, ICommonLogger logger) {
    return Preconditions.checkNotNull(
        instance.getFotaDomain(connectable, logger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
