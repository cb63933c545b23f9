/*
 * Supplies a MessageFactory by calling the no-argument DomainModule.provideMessageFactory. get()
 * calls the static provideMessageFactory, which throws NullPointerException if the module returns
 * null. Each call reaches the module afresh.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.tftp.model.messages.MessageFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DomainModule_ProvideMessageFactoryFactory implements Factory<MessageFactory> {
  private final DomainModule module;

  public DomainModule_ProvideMessageFactoryFactory(DomainModule module) {
    this.module = module;
  }

  @Override
  public MessageFactory get() {
    return provideMessageFactory(module);
  }

  public static DomainModule_ProvideMessageFactoryFactory create(DomainModule module) {
    return new DomainModule_ProvideMessageFactoryFactory(module);
  }

  /**
   * Usable without a factory instance. The module alone decides whether repeated calls return the
   * same object.
   */
  public static MessageFactory provideMessageFactory(DomainModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMessageFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
