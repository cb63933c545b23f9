/*
 * Gives Koin the definition for RxConnectionFeatureService. Its only dependency is the RxBleClient
 * found in the resolving scope, and injection parameters are ignored.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.polidea.rxandroidble2.RxBleClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RxConnectionFeatureDefinition : (Scope, DefinitionParameters) -> RxConnectionFeatureService {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): RxConnectionFeatureService {
        return RxConnectionFeatureService(rxBleClient = scope.get<RxBleClient>())
    }
}
