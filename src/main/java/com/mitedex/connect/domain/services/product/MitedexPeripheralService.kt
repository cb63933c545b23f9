package com.mitedex.connect.domain.services.product

import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.NameFeatureService

/**
 * Wrapper interface for Mitedex Peripheral Services
 */
interface MitedexPeripheralService : ConnectionFeatureService,
    DeviceInformationFeatureService,
    NameFeatureService
