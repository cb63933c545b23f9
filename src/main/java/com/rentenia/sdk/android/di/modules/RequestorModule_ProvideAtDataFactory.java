/*
 * Supplies AtData by resolving a SimpleTransformator from its provider and passing it to
 * RequestorModule.provideAtData. get() calls the static provideAtData, which throws
 * NullPointerException if the module returns null. The factory holds only the module and the
 * transformator provider, so each get() builds new AtData through the module.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.requestor.data.AtData;
import com.rentenia.sdk.android.requestor.transformators.SimpleTransformator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestorModule_ProvideAtDataFactory implements Factory<AtData> {
  private final RequestorModule module;

  private final Provider<SimpleTransformator> transformatorProvider;

  public RequestorModule_ProvideAtDataFactory(
      RequestorModule module, Provider<SimpleTransformator> transformatorProvider) {
    this.module = module;
    this.transformatorProvider = transformatorProvider;
  }

  @Override
  public AtData get() {
    // The transformator is resolved first. A failure there means provideAtData is never reached.
    return provideAtData(module, transformatorProvider.get());
  }

  public static RequestorModule_ProvideAtDataFactory create(
      RequestorModule module, Provider<SimpleTransformator> transformatorProvider) {
    return new RequestorModule_ProvideAtDataFactory(module, transformatorProvider);
  }

  /**
   * Callable directly with a transformator in hand. A null module result raises
   * NullPointerException with the message below.
   */
  public static AtData provideAtData(
      RequestorModule instance, SimpleTransformator transformator) {
    return Preconditions.checkNotNull(
        instance.provideAtData(transformator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
