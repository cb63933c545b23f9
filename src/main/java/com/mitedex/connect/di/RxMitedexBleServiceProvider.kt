/*
 * Wraps the scope's RxBleClient in RxMitedexBleService, so the client definition must be
 * registered as well.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.RxMitedexBleService
import com.polidea.rxandroidble2.RxBleClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val rxMitedexBleServiceProvider: (Scope, DefinitionParameters) -> RxMitedexBleService = { scope, _ ->
    RxMitedexBleService(scope.get<RxBleClient>())
}
