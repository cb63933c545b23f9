/*
 * Koin definition that builds a LocalNameFeatureService around the AppStateRelay in scope; the
 * parameters are ignored.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.domain.state.AppStateRelay
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocalNameFeatureServiceDefinition : Function2<Scope, DefinitionParameters, LocalNameFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LocalNameFeatureService {
	 // Throws if AppStateRelay has no definition in this scope or its parents.
	 return LocalNameFeatureService(scope.get<AppStateRelay>())
    }
}
