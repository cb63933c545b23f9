/*
 * Implements AppPreferencesRepository with plain mutable fields kept in memory, so values last
 * only as long as this object and each new instance starts again from the fixed defaults below;
 * nothing is read from or written to storage.
 */
package com.mitedex.connect.data.repositories

import com.mitedex.connect.domain.models.ChannelData
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.mitedex.connect.domain.repositories.AppPreferencesRepository

class MockAppPreferencesRepository: AppPreferencesRepository {
    override var currentDevice: MitedexProduct? = null

    override var userDevices: List<MitedexProduct> = emptyList()

    override var addedDeviceManually: Boolean = false

    override var lastPromptedDate: Long = 0

    override var hasRated: Boolean = false

    override var totalTheFivesModel: Int = 0

    override var firstPromptShown: Boolean = false

    override var registerKeyStore: RegisterResponse? = null

    override var productRegistration: ProductRegistration? = null

    override var acceptedTermsVersion: Int = 0

    /**
     * Starts at 1, while every other Int or Long field here starts at 0.
     */
    override var customInitValue1: Int = 1

    override var eqData: EqData = EqData(0, 0, 0)

    override var channelData: ChannelData = ChannelData(0)
}
