/*
 * Supplies the LoggerApi by gathering five dependencies from their providers and passing them to
 * LoggerModule.getLoggerDomain: an ILoggerProvider, the remote state API, an Android Context, Gson
 * and the preferences API. get() resolves them left to right and calls the static getLoggerDomain,
 * which rejects a null module result with a NullPointerException. The factory holds only the
 * module and the providers, so each get() builds through the module again.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.LoggerApi;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.api.internal.data.ILoggerProvider;
import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggerModule_GetLoggerDomainFactory implements Factory<LoggerApi> {
  private final LoggerModule module;

  private final Provider<ILoggerProvider> loggerProvider;

  private final Provider<RemoteStateApi> remoteStateApiProvider;

  /**
   * The Android Context is forwarded unchanged to the module. This factory neither keeps the
   * resolved value nor checks it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<PreferencesApi> preferencesApiProvider;

  public LoggerModule_GetLoggerDomainFactory(
      LoggerModule module,
      Provider<ILoggerProvider> loggerProvider,
      Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider,
      Provider<PreferencesApi> preferencesApiProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.remoteStateApiProvider = remoteStateApiProvider;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.preferencesApiProvider = preferencesApiProvider;
  }

  @Override
  public LoggerApi get() {
    // All five providers are queried before the module runs. Any exception from them propagates,
    // and the module method is skipped.
    return getLoggerDomain(
        module,
        loggerProvider.get(),
        remoteStateApiProvider.get(),
        contextProvider.get(),
        gsonProvider.get(),
        preferencesApiProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same six arguments in the same order.
   */
  public static LoggerModule_GetLoggerDomainFactory create(
      LoggerModule module,
      Provider<ILoggerProvider> loggerProvider,
      Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider,
      Provider<PreferencesApi> preferencesApiProvider) {
    return new LoggerModule_GetLoggerDomainFactory(
        module,
        loggerProvider,
        remoteStateApiProvider,
        contextProvider,
        gsonProvider,
        preferencesApiProvider);
  }

  /**
   * Lets callers that already hold the five dependencies build the LoggerApi directly. The null
   * check is the only logic added to the module call.
   */
  public static LoggerApi getLoggerDomain(
      LoggerModule instance,
      ILoggerProvider loggerProvider,
      RemoteStateApi remoteStateApi,
      Context context,
      Gson gson,
      PreferencesApi preferencesApi) {
    return Preconditions.checkNotNull(
        instance.getLoggerDomain(
            loggerProvider, remoteStateApi, context, gson, preferencesApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
