/*
 * Supplies the ILoggerProvider by calling the no-argument LoggerModule.getLogsProvider through the
 * static getLogsProvider, which throws NullPointerException on a null result. The factory keeps no
 * instance, so repeated get() calls re-enter the module.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.data.ILoggerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerModule_GetLogsProviderFactory implements Factory<ILoggerProvider> {
  private final LoggerModule module;

  public LoggerModule_GetLogsProviderFactory(LoggerModule module) {
    this.module = module;
  }

  @Override
  public ILoggerProvider get() {
    return getLogsProvider(module);
  }

  public static LoggerModule_GetLogsProviderFactory create(LoggerModule module) {
    return new LoggerModule_GetLogsProviderFactory(module);
  }

  /**
   * Static form, usable without constructing the factory. Whether results are shared is up to the
   * module.
   */
  public static ILoggerProvider getLogsProvider(LoggerModule instance) {
    return Preconditions.checkNotNull(
        instance.getLogsProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
