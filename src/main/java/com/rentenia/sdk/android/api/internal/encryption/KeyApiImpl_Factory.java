/*
 * Dagger factory that builds a new KeyApiImpl from the Context its provider returns. get asks the
 * provider on every call, so each call builds a separate instance. newInstance skips the provider
 * when a Context is already at hand.
 */
package com.rentenia.sdk.android.api.internal.encryption;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyApiImpl_Factory implements Factory<KeyApiImpl> {
  private final Provider<Context> contextProvider;

  public KeyApiImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyApiImpl get() {
    return newInstance(contextProvider.get());
  }

  public static KeyApiImpl_Factory create(Provider<Context> contextProvider) {
    return new KeyApiImpl_Factory(contextProvider);
  }

  public static KeyApiImpl newInstance(Context context) {
    return new KeyApiImpl(context);
  }
}
