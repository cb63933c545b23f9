/*
 * Hands out LorvevelFOTAControl through the static provideFotaControl. get() delegates to it, so
 * the factory and direct callers share one module call and one null check.
 */
package com.rentenia.sdk.android.di.modules;

import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies LorvevelFOTAControl from the module with no inputs, calling the module again on every
 * get().
 */
public final class LorvevelModule_ProvideFotaControlFactory implements Factory<LorvevelFOTAControl> {

    private final LorvevelModule module;

    public LorvevelModule_ProvideFotaControlFactory(LorvevelModule module) {
        this.module = module;
    }

    @Override
    public LorvevelFOTAControl get() {
        return provideFotaControl(module);
    }

    public static LorvevelModule_ProvideFotaControlFactory create(LorvevelModule module) {
        return new LorvevelModule_ProvideFotaControlFactory(module);
    }

    public static LorvevelFOTAControl provideFotaControl(LorvevelModule module) {
        LorvevelFOTAControl fotaControl = module.provideFotaControl();
        // A null from the module becomes NullPointerException with this message instead of a null
        // injection.
        return Preconditions.checkNotNull(fotaControl, "Cannot return null from a non-@Nullable @Provides method");
    }
}
