/*
 * Works as a function that returns a DeviceTelemetryService from the given component's Koin
 * container, using the stored qualifier and parameters each time it is called.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.services.DeviceTelemetryService
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PostTelemetryInjectLookup(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> DeviceTelemetryService {
    /**
     * Nothing is cached here, so each call asks Koin again and gets whatever its definition for
     * the service provides.
     */
    override fun invoke(): DeviceTelemetryService {
        return component.getKoin().get(qualifier, parameters)
    }
}
