/*
 * Koin definition that binds VersionCheckService to VersionCheckServiceImp, built from the
 * VersionCheckAPI resolved in the same scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.VersionCheckAPI
import com.mitedex.connect.data.retrofit.VersionCheckServiceImp
import com.mitedex.connect.domain.services.VersionCheckService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VersionCheckServiceDefinition : Function2<Scope, DefinitionParameters, VersionCheckService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VersionCheckService {
	 // The definition parameters are ignored; scope.get throws if VersionCheckAPI has no
	 // definition.
	 return VersionCheckServiceImp(scope.get<VersionCheckAPI>())
    }
}
