/*
 * Supplies the ICommonLogger by calling the no-argument LoggerModule.provideCommonLogger through
 * the static provideCommonLogger, which throws NullPointerException if the module returns null. No
 * value is cached, so every get() asks the module again.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.logger.ICommonLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerModule_ProvideCommonLoggerFactory implements Factory<ICommonLogger> {
  private final LoggerModule module;

  public LoggerModule_ProvideCommonLoggerFactory(LoggerModule module) {
    this.module = module;
  }

  @Override
  public ICommonLogger get() {
    return provideCommonLogger(module);
  }

  public static LoggerModule_ProvideCommonLoggerFactory create(LoggerModule module) {
    return new LoggerModule_ProvideCommonLoggerFactory(module);
  }

  /**
   * Callable directly with a module instance. The null check is the only addition to the module
   * call.
   */
  public static ICommonLogger provideCommonLogger(LoggerModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCommonLogger(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
