/*
 * Picks which product service handles a given MitedexProduct when the Koin factory for
 * MitedexPeripheralService is resolved. The caller passes the product as the lookup's first
 * parameter. Demo mode always yields the mock service. Otherwise the product's template chooses
 * one of the product-service singles from dataModule, and an unknown template throws.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.mock.MockPeripheralService
import com.mitedex.connect.data.services.product.Cinema1200PeripheralService
import com.mitedex.connect.data.services.product.Cinema600PeripheralService
import com.mitedex.connect.data.services.product.Cinema700PeripheralService
import com.mitedex.connect.data.services.product.Cinema800PeripheralService
import com.mitedex.connect.data.services.product.T5ANCPeripheralService
import com.mitedex.connect.data.services.product.T5IIPeripheralService
import com.mitedex.connect.data.services.product.T5PeripheralService
import com.mitedex.connect.data.services.product.TheAustinPeripheralService
import com.mitedex.connect.data.services.product.TheDetroitPeripheralService
import com.mitedex.connect.data.services.product.TheFivesPeripheralService
import com.mitedex.connect.data.services.product.TheMclarenNinesPeripheralService
import com.mitedex.connect.data.services.product.TheNashvillePeripheralService
import com.mitedex.connect.data.services.product.TheNinesPeripheralService
import com.mitedex.connect.data.services.product.TheOnePlusPeripheralService
import com.mitedex.connect.data.services.product.TheSevensPeripheralService
import com.mitedex.connect.data.services.product.TheThreePlusPeripheralService
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema1200DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema700DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema800DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theAustinDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theDetroitDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNashvilleDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theOnePlusDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theThreePlusDeviceTemplate
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.ui.DemoMode
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin calls this object as the definition function, with the resolving scope and the parameters
 * the caller passed.
 */
object PeripheralServiceFactory : (Scope, DefinitionParameters) -> MitedexPeripheralService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MitedexPeripheralService {
        // Destructuring takes the first definition parameter as a MitedexProduct. A lookup with no
        // parameters, or with some other type first, fails here.
        val (mitedexProduct: MitedexProduct) = parameters

        // Demo mode is checked before the template is looked at, so in demo mode every product,
        // even one with no matching template, gets the shared MockPeripheralService.
        return if (DemoMode.isEnabled)
            scope.get<MockPeripheralService>()
        else
            when (mitedexProduct.template) {
                t5TrueWirelessDeviceTemplate -> scope.get<T5PeripheralService>()
                t5IITrueWirelessDeviceTemplate -> scope.get<T5IIPeripheralService>()
                // The Sport template maps to the same T5IIPeripheralService single as the plain T5
                // II. So a T5 II and a T5 II Sport both receive that one instance.
                t5IISportTrueWirelessDeviceTemplate -> scope.get<T5IIPeripheralService>()
                t5ANCTrueWirelessDeviceTemplate -> scope.get<T5ANCPeripheralService>()
                theFivesDeviceTemplate -> scope.get<TheFivesPeripheralService>()
                cinema600DeviceTemplate -> scope.get<Cinema600PeripheralService>()
                cinema700DeviceTemplate -> scope.get<Cinema700PeripheralService>()
                cinema800DeviceTemplate -> scope.get<Cinema800PeripheralService>()
                cinema1200DeviceTemplate -> scope.get<Cinema1200PeripheralService>()
                theSevensDeviceTemplate -> scope.get<TheSevensPeripheralService>()
                theNinesDeviceTemplate -> scope.get<TheNinesPeripheralService>()
                theOnePlusDeviceTemplate -> scope.get<TheOnePlusPeripheralService>()
                theThreePlusDeviceTemplate -> scope.get<TheThreePlusPeripheralService>()
                theMclarenNinesDeviceTemplate -> scope.get<TheMclarenNinesPeripheralService>()
                theNashvilleDeviceTemplate -> scope.get<TheNashvillePeripheralService>()
                theAustinDeviceTemplate -> scope.get<TheAustinPeripheralService>()
                // A template that matches no branch falls through to an exception naming the
                // product, which the caller of the lookup receives. A new product needs both a
                // branch here and a single registered in dataModule, or scope.get throws.
                theDetroitDeviceTemplate -> scope.get<TheDetroitPeripheralService>()
                else -> throw Exception("PeripheralService DI not implemented for product: ${mitedexProduct.nameOrProductName()}")
            }
    }
}
