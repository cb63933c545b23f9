/*
 * Koin definition that binds ProductRegistrationService to ProductRegistrationServiceImp, in the
 * same shape as the device-registration definition but with its own API type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.ProductRegistrationAPI
import com.mitedex.connect.data.retrofit.ProductRegistrationServiceImp
import com.mitedex.connect.domain.services.ProductRegistrationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProductRegistrationServiceDefinition : Function2<Scope, DefinitionParameters, ProductRegistrationService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProductRegistrationService {
	 // Only ProductRegistrationAPI is resolved; scope.get throws if it is undefined, and the
	 // parameters go unused.
	 return ProductRegistrationServiceImp(scope.get<ProductRegistrationAPI>())
    }
}
