/*
 * Supplies DeviceRegistrationRepository, choosing a mock or the concrete implementation from the
 * DemoMode flag when this lambda runs.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.repositories.DeviceRegistrationRepositoryImpl
import com.mitedex.connect.data.repositories.MockAppPreferencesRepository
import com.mitedex.connect.data.repositories.MockDeviceRegistrationRepository
import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import com.mitedex.connect.ui.DemoMode
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val deviceRegistrationRepositoryProvider: (Scope, DefinitionParameters) -> DeviceRegistrationRepository = { scope, _ ->
    if (DemoMode.isEnabled) {
        // Asks for the mock preferences type directly, not the AppPreferencesRepository binding,
        // so the demo repository always gets the mock store.
        val appPrefs = scope.get<MockAppPreferencesRepository>()
        // Constructed here rather than resolved, so no separate registration is needed for the
        // mock.
        MockDeviceRegistrationRepository(appPrefs)
    } else {
        scope.get<DeviceRegistrationRepositoryImpl>()
    }
}
