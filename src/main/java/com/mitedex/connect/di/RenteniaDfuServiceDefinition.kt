package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RenteniaDfuService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaDfuServiceDefinition : Function2<Scope, DefinitionParameters, RenteniaDfuService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaDfuService {
        // The context is the Application, and rentenia is resolved by its declared type, so it must
        // have its own definition.
        return RenteniaDfuService(
            context = scope.androidApplication(),
            rentenia = scope.get()
        )
    }
}
