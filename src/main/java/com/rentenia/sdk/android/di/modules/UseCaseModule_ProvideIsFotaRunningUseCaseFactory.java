/*
 * Supplies IsFotaRunningUseCase through UseCaseModule. Each get() takes an
 * IsFotaRunningUseCaseImpl from its provider, passes it to the module's
 * provideIsFotaRunningUseCase, and returns what the module hands back, with no caching here.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCase;
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCaseImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class UseCaseModule_ProvideIsFotaRunningUseCaseFactory implements Factory<IsFotaRunningUseCase> {
  private final UseCaseModule module;
  private final Provider<IsFotaRunningUseCaseImpl> isFotaRunningUseCaseProvider;

  public UseCaseModule_ProvideIsFotaRunningUseCaseFactory(UseCaseModule module, Provider<IsFotaRunningUseCaseImpl> isFotaRunningUseCaseProvider) {
    this.module = module;
    this.isFotaRunningUseCaseProvider = isFotaRunningUseCaseProvider;
  }

  @Override
  public IsFotaRunningUseCase get() {
    // The implementation is fetched on every call. Whether it is a new object depends on that
    // provider's scope.
    return provideIsFotaRunningUseCase(module, isFotaRunningUseCaseProvider.get());
  }

  /**
   * Gives the same object as the constructor, as a static entry point.
   */
  public static UseCaseModule_ProvideIsFotaRunningUseCaseFactory create(UseCaseModule module, Provider<IsFotaRunningUseCaseImpl> isFotaRunningUseCaseProvider) {
    return new UseCaseModule_ProvideIsFotaRunningUseCaseFactory(module, isFotaRunningUseCaseProvider);
  }

  public static IsFotaRunningUseCase provideIsFotaRunningUseCase(UseCaseModule instance, IsFotaRunningUseCaseImpl isFotaRunningUseCase) {
    // A null from the module throws a NullPointerException here instead of being passed on.
    return Preconditions.checkNotNull(instance.provideIsFotaRunningUseCase(isFotaRunningUseCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
