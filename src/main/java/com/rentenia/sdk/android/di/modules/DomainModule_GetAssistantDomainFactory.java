/*
 * Supplies AssistantApi by calling DomainModule with no inputs on every get(). The static
 * getAssistantDomain carries both the call and the null check, so direct callers get the same
 * behaviour.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.AssistantApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DomainModule_GetAssistantDomainFactory implements Factory<AssistantApi> {

    private final DomainModule module;

    public DomainModule_GetAssistantDomainFactory(DomainModule module) {
        this.module = module;
    }

    @Override
    public AssistantApi get() {
        return getAssistantDomain(module);
    }

    public static DomainModule_GetAssistantDomainFactory create(DomainModule module) {
        return new DomainModule_GetAssistantDomainFactory(module);
    }

    public static AssistantApi getAssistantDomain(DomainModule module) {
        AssistantApi assistantApi = module.getAssistantDomain();
        // A null from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(assistantApi, "Cannot return null from a non-@Nullable @Provides method");
    }
}
