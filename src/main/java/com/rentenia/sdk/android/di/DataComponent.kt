/*
 * Dagger graph, scoped @ApiScope, that produces the InternalApi for a BLE device. The builder
 * binds the context, the BleDevice, the decoder and the PreferencesApi as instances. All four must
 * be supplied, or the generated build() throws. The providers, the custom domains and the logs
 * provider in the installed modules are @ApiScope, so each built component creates each of them at
 * most once. Two separately built components share none of those scoped objects.
 */
package com.rentenia.sdk.android.di

import android.content.Context

import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.ble.devices.BleDevice
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.di.modules.CustomModule
import com.rentenia.sdk.android.di.modules.DomainModule
import com.rentenia.sdk.android.di.modules.LoggerModule
import com.rentenia.sdk.android.di.modules.ProvidersModule
import com.rentenia.sdk.android.di.modules.RemoteStateModule
import com.rentenia.sdk.android.di.modules.RequestorModule
import com.rentenia.sdk.android.di.modules.SppRequestorModule
import com.rentenia.sdk.android.di.scopes.ApiScope

import dagger.BindsInstance
import dagger.Component

@ApiScope
@Component(modules = [
    ProvidersModule::class,
    DomainModule::class,
    RequestorModule::class,
    LoggerModule::class,
    CustomModule::class,
    RemoteStateModule::class,
    SppRequestorModule::class
])
interface DataComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun device(device: BleDevice): Builder

        @BindsInstance
        fun decoder(decoder: IDecoder): Builder

        @BindsInstance
        fun preferencesApi(preferencesApi: PreferencesApi): Builder

        fun build(): DataComponent
    }

    fun getApiProvider(): InternalApi

}
