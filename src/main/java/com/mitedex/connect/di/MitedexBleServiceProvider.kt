/*
 * Selects the implementation behind MitedexBleService from the DemoMode flag, the same way the
 * scan service provider does.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.RxMitedexBleService
import com.mitedex.connect.data.services.mock.MockMitedexBleService
import com.mitedex.connect.domain.services.MitedexBleService
import com.mitedex.connect.ui.DemoMode
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val mitedexBleServiceProvider: (Scope, DefinitionParameters) -> MitedexBleService = { scope, _ ->
    if (DemoMode.isEnabled) {
        // Created directly with no arguments, so demo mode needs no BLE client.
        MockMitedexBleService()
    } else {
        scope.get<RxMitedexBleService>()
    }
}
