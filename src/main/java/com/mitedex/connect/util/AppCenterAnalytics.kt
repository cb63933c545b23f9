/*
 * Implements MitedexTelemetry by forwarding app events to App Center Analytics.
 * initializeTelemetryService starts the Analytics and Crashes services, so it must run before any
 * track call. Each track method builds an event name, sometimes with a fixed prefix, and passes an
 * optional string-property map through unchanged.
 */
package com.mitedex.connect.util

import android.app.Application
import com.mitedex.connect.domain.models.MitedexProduct
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

class AppCenterAnalytics : MitedexTelemetry {

    override fun initializeTelemetryService(application: Application) {
        val appSecret = "<APP_CENTER_APP_SECRET>"
        // Starting both services in one call ties analytics and crash reporting to the same
        // Application and app secret.
        AppCenter.start(
            application,
            appSecret,
            Analytics::class.java,
            Crashes::class.java
        )
    }

    override fun trackViewEvent(viewName: String, product: MitedexProduct?) {
        val properties = mutableMapOf<String, String>()
        // With no product, the page view is still sent, just with an empty property map.
        if (product != null) {
            properties["Device Firmware Version"] = product.currentFirmwareVersion.toString()
            properties["Selected Product ID"] = product.baseModelNumber
        }
        // Example: viewName "Settings" gives the event name "Page View: Settings".
        Analytics.trackEvent("Page View: $viewName", properties)
    }

    override fun trackFirmwareStatusUpdate(firmwareStatus: String, statusInfo: Map<String, String>?) {
        Analytics.trackEvent("Firmware Update: $firmwareStatus", statusInfo)
    }

    override fun trackPromptedStatus(promptStatus: String, statusInfo: Map<String, String>?) {
        Analytics.trackEvent(promptStatus, statusInfo)
    }

    override fun trackFivesMoreModel(status: String) {
        // These status events carry no properties, so an empty map is passed.
        Analytics.trackEvent(status, mutableMapOf())
    }

    override fun trackCharacteristics(status: String) {
        Analytics.trackEvent(status, mutableMapOf())
    }

    override fun trackBatteryStatusUpdate(batteryStatus: String, statusInfo: Map<String, String>?) {
        Analytics.trackEvent(batteryStatus, statusInfo)
    }

    override fun trackError(viewName: String, errorInfo: String) {
        val properties = mutableMapOf<String, String>()
        if (errorInfo != null) {
            properties["Error Details"] = errorInfo
            Analytics.trackEvent(viewName, properties)
        }
    }
}
