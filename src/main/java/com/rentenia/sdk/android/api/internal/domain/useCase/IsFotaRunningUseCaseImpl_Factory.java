/*
 * Builds IsFotaRunningUseCaseImpl for Dagger. Each get() call asks the provider for a LorvevelSDK
 * and passes it to the constructor.
 */
package com.rentenia.sdk.android.api.internal.domain.useCase;

import com.lorvevel.sdk.LorvevelSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * @see IsFotaRunningUseCaseImpl
 */
public final class IsFotaRunningUseCaseImpl_Factory implements Factory<IsFotaRunningUseCaseImpl> {
  private final Provider<LorvevelSDK> sdkProvider;

  public IsFotaRunningUseCaseImpl_Factory(Provider<LorvevelSDK> sdkProvider) {
    this.sdkProvider = sdkProvider;
  }

  @Override
  public IsFotaRunningUseCaseImpl get() {
    // Each call makes a new use case. Whether the SDK instance is shared depends on what the
    // provider returns.
    return newInstance(sdkProvider.get());
  }

  public static IsFotaRunningUseCaseImpl_Factory create(Provider<LorvevelSDK> sdkProvider) {
    return new IsFotaRunningUseCaseImpl_Factory(sdkProvider);
  }

  /**
   * Lets a caller that already holds an SDK build the use case without a provider.
   */
  public static IsFotaRunningUseCaseImpl newInstance(LorvevelSDK sdk) {
    return new IsFotaRunningUseCaseImpl(sdk);
  }
}
