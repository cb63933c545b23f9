/*
 * Selects the implementation behind MitedexBleScanService from the DemoMode flag.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.MitedexBleScanServiceImp
import com.mitedex.connect.data.services.mock.MockMitedexBleScanServiceImp
import com.mitedex.connect.domain.services.MitedexBleScanService
import com.mitedex.connect.ui.DemoMode
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val mitedexBleScanServiceProvider: (Scope, DefinitionParameters) -> MitedexBleScanService = { scope, _ ->
    if (DemoMode.isEnabled) {
        // The mock takes no dependencies, so this path touches neither RxBleClient nor the
        // concrete scanner's definition.
        MockMitedexBleScanServiceImp()
    } else {
        scope.get<MitedexBleScanServiceImp>()
    }
}
