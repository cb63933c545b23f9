package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.T5RolePositionFeatureService
import com.mitedex.connect.domain.services.MitedexBleScanService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory whose only dependency is MitedexBleScanService; scope.get throws if it has no
 * definition.
 */
internal object T5RolePositionFeatureServiceDefinition : Function2<Scope, DefinitionParameters, T5RolePositionFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): T5RolePositionFeatureService {
	 return T5RolePositionFeatureService(scope.get<MitedexBleScanService>())
    }
}
