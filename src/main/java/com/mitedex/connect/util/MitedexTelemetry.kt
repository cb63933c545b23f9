/*
 * Sets out the telemetry contract: an initialization call taking the Application, plus tracking
 * calls for views, errors, battery, firmware, prompts, model and characteristics. Most of these
 * calls take a status string and an optional string map.
 */
package com.mitedex.connect.util

import android.app.Application
import com.mitedex.connect.domain.models.MitedexProduct

interface MitedexTelemetry {

    fun initializeTelemetryService(application: Application)

    fun trackViewEvent(viewName: String, product: MitedexProduct? = null)

    fun trackError(viewName: String, error: String)

    fun trackBatteryStatusUpdate(promptStatus: String, statusInfo: Map<String, String>? = null)

    fun trackFirmwareStatusUpdate(firmwareStatus: String, statusInfo: Map<String, String>? = null)

    fun trackPromptedStatus(promptStatus: String, statusInfo: Map<String, String>? = null)

    fun trackFivesMoreModel(promptStatus: String)

    fun trackCharacteristics(promptStatus: String)
}
