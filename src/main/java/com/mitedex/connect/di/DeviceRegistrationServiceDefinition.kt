/*
 * Koin definition that binds the DeviceRegistrationService interface to
 * DeviceRegistrationServiceImp, so consumers depend only on the domain interface.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.DeviceRegistrationAPI
import com.mitedex.connect.data.retrofit.DeviceRegistrationServiceImp
import com.mitedex.connect.domain.services.DeviceRegistrationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceRegistrationServiceDefinition : Function2<Scope, DefinitionParameters, DeviceRegistrationService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceRegistrationService {
	 // DeviceRegistrationAPI must have its own Koin definition, since scope.get throws otherwise;
	 // definition parameters are not forwarded.
	 return DeviceRegistrationServiceImp(scope.get<DeviceRegistrationAPI>())
    }
}
