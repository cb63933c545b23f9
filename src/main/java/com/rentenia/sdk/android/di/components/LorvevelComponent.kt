/*
 * Dagger graph around the Lorvevel SDK, scoped @LorvevelApiScope, so the connector, controls,
 * device and manager from LorvevelModule are each created once per built component and reused by
 * every entry point. Any entry point needing the connector, including getLorvevelManager and
 * getConnectable, first runs the SDK init for the bound chip. getLorvevelDeviceController,
 * getLorvevelPeqControl and getLorvevelFotaControl read the shared SDK without triggering that
 * init.
 */
package com.rentenia.sdk.android.di.components

import android.content.Context

import com.lorvevel.sdk.LorvevelConnector
import com.lorvevel.sdk.api.control.LorvevelDeviceControl
import com.lorvevel.sdk.api.control.PEQControl
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl
import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.IConnectable
import com.rentenia.sdk.android.di.modules.LorvevelModule
import com.rentenia.sdk.android.di.scopes.LorvevelApiScope

import dagger.BindsInstance
import dagger.Component

import javax.inject.Named

@Component(modules = [
    LorvevelModule::class
])
@LorvevelApiScope
interface LorvevelComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun classicAddress(@Named("address") classicAddress: String): Builder

        @BindsInstance
        fun isBle(@Named("isBle") isBle: Boolean): Builder

        /**
         * Matched exactly against lowercase ids in LorvevelModule; any unlisted value selects
         * AB1568.
         */
        @BindsInstance
        fun chip(@Named("chip") chip: String): Builder

        @BindsInstance
        fun classicName(@Named("name") classicName: String): Builder

        @BindsInstance
        fun context(context: Context): Builder

        fun build(): LorvevelComponent
    }

    fun getLorvevelConnector(): LorvevelConnector

    fun getLorvevelDeviceController(): LorvevelDeviceControl

    fun getLorvevelPeqControl(): PEQControl

    fun getLorvevelFotaControl(): LorvevelFOTAControl

    fun getLorvevelManager(): LorvevelManager

    fun getDevice(): LorvevelDevice

    /**
     * Returns the same LorvevelManager instance as getLorvevelManager. FotaComponent reads it through
     * this method, so it must stay exposed.
     */
    fun getConnectable(): IConnectable

}
