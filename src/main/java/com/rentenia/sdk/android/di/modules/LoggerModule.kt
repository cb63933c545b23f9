/*
 * Wires logging: an @ApiScope LoggerProvider, a LoggerDomain built from it, and a @Singleton
 * common logger. The LoggerDomain also takes remote state, a context, Gson and preferences.
 * getLoggerDomain is unscoped, so each request creates a new LoggerDomain, yet all of them in one
 * component share the same provider.
 */
package com.rentenia.sdk.android.di.modules

import android.content.Context

import com.rentenia.sdk.android.api.internal.LoggerApi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.ILoggerProvider
import com.rentenia.sdk.android.api.internal.data.LoggerProvider
import com.rentenia.sdk.android.api.internal.domain.LoggerDomain
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.logger.ICommonLogger
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class LoggerModule {

    @ApiScope
    @Provides
    fun getLogsProvider(): ILoggerProvider = LoggerProvider()

    @Provides
    fun getLoggerDomain(
        provider: ILoggerProvider,
        remoteStateApi: RemoteStateApi,
        context: Context,
        gson: Gson,
        preferencesApi: PreferencesApi
    ): LoggerApi {
        return LoggerDomain(provider, preferencesApi, context, gson, remoteStateApi)
    }

    /**
     * Returns the existing CommonLogger value instead of constructing a logger.
     */
    @Singleton
    @Provides
    fun provideCommonLogger(): ICommonLogger = CommonLogger

}
