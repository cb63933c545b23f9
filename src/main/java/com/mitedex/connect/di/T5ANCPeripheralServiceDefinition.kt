/*
 * Koin definition that assembles the T5ANC peripheral service from nine inputs: the application
 * context, six Rentenia feature services, the RxBleClient and the Rentenia SDK instance, all taken
 * from one scope. Because each input comes from scope.get, a missing definition for any one of
 * them makes the whole resolution throw.
 */
package com.mitedex.connect.di

import com.rentenia.sdk.android.Rentenia
import com.mitedex.connect.data.services.feature.RenteniaANCService
import com.mitedex.connect.data.services.feature.RenteniaConnectionFeatureService
import com.mitedex.connect.data.services.feature.RenteniaDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.RenteniaDfuService
import com.mitedex.connect.data.services.feature.RenteniaEQService
import com.mitedex.connect.data.services.feature.RenteniaInteractionsService
import com.mitedex.connect.data.services.product.T5ANCPeripheralService
import com.polidea.rxandroidble2.RxBleClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory that wires the Rentenia feature services, the BLE client and the Rentenia SDK instance
 * into one peripheral service.
 */
internal object T5ANCPeripheralServiceDefinition : Function2<Scope, DefinitionParameters, T5ANCPeripheralService> {
    /**
     * The definition parameters are ignored; each call resolves everything anew from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): T5ANCPeripheralService {
	 // Arguments are evaluated in written order, so the first undefined type is the one that
	 // throws. Named arguments mean that reordering these lines changes only the resolution order,
	 // not which service each parameter receives.
	 return T5ANCPeripheralService(
         context = scope.androidApplication().applicationContext,
         connectionService = scope.get<RenteniaConnectionFeatureService>(),
         deviceInformationService = scope.get<RenteniaDeviceInformationFeatureService>(),
         renteniaDfuService = scope.get<RenteniaDfuService>(),
         renteniaANCService = scope.get<RenteniaANCService>(),
         renteniaEqService = scope.get<RenteniaEQService>(),
         renteniaInteractionService = scope.get<RenteniaInteractionsService>(),
         rxBleClient = scope.get<RxBleClient>(),
         rentenia = scope.get<Rentenia>())
    }
}
