/*
 * Counterpart of DataComponent for a classic BluetoothDevice instead of a BleDevice. It swaps
 * RemoteStateModule for SppRemoteStateModule and leaves out RequestorModule and CustomModule, so
 * no CustomApi binding is available here. The same four instances must be bound before build().
 * Objects bound with @ApiScope exist once per built component.
 */
package com.rentenia.sdk.android.di

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.di.modules.DomainModule
import com.rentenia.sdk.android.di.modules.LoggerModule
import com.rentenia.sdk.android.di.modules.ProvidersModule
import com.rentenia.sdk.android.di.modules.SppRemoteStateModule
import com.rentenia.sdk.android.di.modules.SppRequestorModule
import com.rentenia.sdk.android.di.scopes.ApiScope

import dagger.BindsInstance
import dagger.Component

@ApiScope
@Component(modules = [
    ProvidersModule::class,
    DomainModule::class,
    LoggerModule::class,
    SppRemoteStateModule::class,
    SppRequestorModule::class
])
interface SppDataComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun device(device: BluetoothDevice): Builder

        @BindsInstance
        fun decoder(decoder: IDecoder): Builder

        @BindsInstance
        fun preferencesApi(preferencesApi: PreferencesApi): Builder

        fun build(): SppDataComponent
    }

    fun getApiProvider(): InternalApi

}
