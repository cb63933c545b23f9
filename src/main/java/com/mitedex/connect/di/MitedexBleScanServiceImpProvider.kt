/*
 * Builds the concrete BLE scan service from the Android Application and the RxBleClient resolved
 * from the scope. The client definition must therefore be registered as well.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.MitedexBleScanServiceImp
import com.polidea.rxandroidble2.RxBleClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val mitedexBleScanServiceImpProvider: (Scope, DefinitionParameters) -> MitedexBleScanServiceImp = { scope, _ ->
    val context = scope.androidApplication()
    val rxBleClient = scope.get<RxBleClient>()

    MitedexBleScanServiceImp(context, rxBleClient)
}
