/*
 * Binds IAnalytics to one AnalyticsManager per @Singleton component, created on first request and
 * reused afterwards.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.analytics.AnalyticsManager
import com.rentenia.sdk.android.analytics.IAnalytics

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AnalyticsModule {

    @Provides
    @Singleton
    fun getAnalytics(): IAnalytics = AnalyticsManager()

}
