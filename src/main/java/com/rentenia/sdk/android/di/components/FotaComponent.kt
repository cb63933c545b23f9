/*
 * Builds a FotaApi on top of an already built LorvevelComponent. The builder needs that component,
 * a context, an ICommonLogger and a classic address string, and build() fails if any is missing.
 * The logger bound here is the one FotaModule passes into the domain it creates.
 */
package com.rentenia.sdk.android.di.components

import android.content.Context

import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.di.modules.FotaModule
import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.logger.ICommonLogger

import dagger.BindsInstance
import dagger.Component

/**
 * As a dependency, only LorvevelComponent's provision methods are visible here. FotaModule's
 * IConnectable comes from getConnectable().
 */
@Component(dependencies = [
    LorvevelComponent::class
], modules = [
    FotaModule::class
])
@ApiScope
interface FotaComponent {
    @Component.Builder
    interface Builder {
        fun lorvevelComponent(component: LorvevelComponent): Builder

        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun logger(logger: ICommonLogger): Builder

        @BindsInstance
        fun classicAddress(classicAddress: String): Builder

        fun build(): FotaComponent
    }

    fun getFotaApi(): FotaApi
}
