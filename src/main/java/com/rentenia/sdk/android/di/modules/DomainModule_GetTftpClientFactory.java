/*
 * Supplies a TftpClient by getting a MessageFactory from its provider and passing it to
 * DomainModule.getTftpClient. get() calls the static getTftpClient, which rejects a null result.
 * Nothing is cached, so each get() builds through the module again.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.tftp.TftpClient;
import com.rentenia.sdk.android.tftp.model.messages.MessageFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainModule_GetTftpClientFactory implements Factory<TftpClient> {
  private final DomainModule module;

  private final Provider<MessageFactory> messageFactoryProvider;

  public DomainModule_GetTftpClientFactory(
      DomainModule module, Provider<MessageFactory> messageFactoryProvider) {
    this.module = module;
    this.messageFactoryProvider = messageFactoryProvider;
  }

  @Override
  public TftpClient get() {
    // The message factory is requested from its provider on every call. Whether the same instance
    // comes back depends on how that provider is bound.
    return getTftpClient(module, messageFactoryProvider.get());
  }

  public static DomainModule_GetTftpClientFactory create(
      DomainModule module, Provider<MessageFactory> messageFactoryProvider) {
    return new DomainModule_GetTftpClientFactory(module, messageFactoryProvider);
  }

  /**
   * A null from the module throws NullPointerException with the message below.
   */
  public static TftpClient getTftpClient(DomainModule instance, MessageFactory messageFactory) {
    return Preconditions.checkNotNull(
        instance.getTftpClient(messageFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
