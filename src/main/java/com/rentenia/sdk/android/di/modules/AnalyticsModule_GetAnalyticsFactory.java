/*
 * Supplies IAnalytics by asking AnalyticsModule on each get() and rejects a null result. get()
 * delegates to the static getAnalytics, so code holding only a module follows the same path
 * without a factory instance.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.analytics.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsModule_GetAnalyticsFactory implements Factory<IAnalytics> {

    private final AnalyticsModule module;

    public AnalyticsModule_GetAnalyticsFactory(AnalyticsModule module) {
        this.module = module;
    }

    @Override
    public IAnalytics get() {
        return getAnalytics(module);
    }

    public static AnalyticsModule_GetAnalyticsFactory create(AnalyticsModule module) {
        return new AnalyticsModule_GetAnalyticsFactory(module);
    }

    /**
     * Static method proxy for the provider.
     */
    public static IAnalytics getAnalytics(AnalyticsModule module) {
        IAnalytics analytics = module.getAnalytics();
        // A null from the module throws NullPointerException with this message, so it never
        // reaches the injection site.
        return Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable @Provides method");
    }
}
