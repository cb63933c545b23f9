package com.mitedex.connect.di

import com.mitedex.connect.util.AppCenterAnalytics
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Requests for MitedexTelemetry are served by an AppCenterAnalytics instance.
 */
internal val MitedexTelemetryDefinition: Scope.(DefinitionParameters) -> MitedexTelemetry = {
    AppCenterAnalytics()
}
