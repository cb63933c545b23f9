/*
 * Declares the suspend calls for an onboarding session with a MitedexProduct: connect, fetch a
 * list of MitedexDeviceInformation, and disconnect. Disconnecting takes no device argument.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.utils.Outcome

interface OnboardingConnectionFeatureService {
    suspend fun connectForOnboarding(device: MitedexProduct): Outcome<Unit>
    suspend fun disconnectForOnboarding(): Outcome<Unit>
    suspend fun getDeviceInformationForOnboarding(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>>
}
