/*
 * Small @ApiScope graph that yields a CustomApi for one BluetoothDevice, the only bound instance.
 * The @Named("CustomSppDomain") qualifier on the entry point selects the CustomSppDomain binding
 * from CustomModule, not CustomDomain.
 */
package com.rentenia.sdk.android.di.components

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.internal.CustomApi
import com.rentenia.sdk.android.di.modules.CustomModule
import com.rentenia.sdk.android.di.modules.RequestorModule
import com.rentenia.sdk.android.di.modules.SppRequestorModule
import com.rentenia.sdk.android.di.scopes.ApiScope

import dagger.BindsInstance
import dagger.Component

import javax.inject.Named

@Component(modules = [
    CustomModule::class,
    SppRequestorModule::class,
    RequestorModule::class
])
@ApiScope
interface CustomDataComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun device(device: BluetoothDevice): Builder

        fun build(): CustomDataComponent
    }

    @Named("CustomSppDomain")
    fun getApiProvider(): CustomApi

}
