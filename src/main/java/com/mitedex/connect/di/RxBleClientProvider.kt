/*
 * Creates the RxAndroidBle client that the scan and BLE service definitions resolve, bound to the
 * application context.
 */
package com.mitedex.connect.di

import com.polidea.rxandroidble2.RxBleClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val rxBleClientProvider: (Scope, DefinitionParameters) -> RxBleClient = { scope, _ ->
    RxBleClient.create(scope.androidApplication().applicationContext)
}
