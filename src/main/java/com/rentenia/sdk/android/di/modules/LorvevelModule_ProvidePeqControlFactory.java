/*
 * Supplies PEQControl by calling LorvevelModule with no inputs on each get(). The module call and
 * the null check sit in the static providePeqControl, so direct callers behave the same way.
 */
package com.rentenia.sdk.android.di.modules;

import com.lorvevel.sdk.api.control.PEQControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LorvevelModule_ProvidePeqControlFactory implements Factory<PEQControl> {

    private final LorvevelModule module;

    public LorvevelModule_ProvidePeqControlFactory(LorvevelModule module) {
        this.module = module;
    }

    @Override
    public PEQControl get() {
        return providePeqControl(module);
    }

    public static LorvevelModule_ProvidePeqControlFactory create(LorvevelModule module) {
        return new LorvevelModule_ProvidePeqControlFactory(module);
    }

    /**
     * Static method proxy for the provider.
     */
    public static PEQControl providePeqControl(LorvevelModule module) {
        PEQControl peqControl = module.providePeqControl();
        // A null from the module ends in NullPointerException with this message.
        return Preconditions.checkNotNull(peqControl, "Cannot return null from a non-@Nullable @Provides method");
    }
}
