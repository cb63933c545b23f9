/*
 * Turns analytics calls into log lines. Each tracker puts its value under the key "value" in a map
 * and passes the event name and map to logEvent, which writes them through CommonLogger. Generic
 * events get the brand from setCustomer as a prefix and are dropped until it is set. The fota
 * events ignore the brand.
 */
package com.rentenia.sdk.android.analytics

import com.rentenia.sdk.android.logger.CommonLogger
import java.util.HashMap

internal class AnalyticsManager: IAnalytics {
    /**
     * This stays null until setCustomer is called, and while it is null all three trackEvent
     * overloads log nothing.
     */
    private var brand: String? = null

    override fun setCustomer(customer: String) {
        this.brand = customer
    }

    override fun trackEvent(method: String, value: String) {
        val params = HashMap<String, String>()
        brand?.let{
            params.put("value", value)
            // For example, brand "x" and method "open" give the event name "x_open".
            logEvent("${it}_$method", params)
        }
    }

    override fun trackEvent(method: String, value: Int) {
        val params = HashMap<String, String>()
        brand?.let{
            params.put("value", value.toString())
            logEvent("${it}_$method", params)
        }
    }

    override fun trackEvent(method: String, value: Double) {
        val params = HashMap<String, String>()
        brand?.let{
            params.put("value", value.toString())
            logEvent("${it}_$method", params)
        }
    }

    override fun trackFotaVersionEvent(value: String) {
        val params = HashMap<String, String>()
        params.put("value", value)
        logEvent("fota_version", params)
    }

    override fun trackFotaVersionSuccessEvent() {
        val params = HashMap<String, String>()
        // Success and fail events carry a fixed value of "1" instead of a payload.
        params.put("value", "1")
        logEvent("fotaVersion_success", params)
    }

    override fun trackFotaVersionFailEvent() {
        val params = HashMap<String, String>()
        params.put("value", "1")
        logEvent("fotaVersion_fail", params)
    }

    override fun trackFotaDownloadSuccessEvent() {
        val params = HashMap<String, String>()
        params.put("value", "1")
        logEvent("fota_download_success", params)
    }

    override fun trackFotaDownloadFailEvent() {
        val params = HashMap<String, String>()
        params.put("value", "1")
        logEvent("fota_download_fail",params)
    }

    private fun logEvent(event: String, params: Map<String, String>) {
        CommonLogger.log("$event $params")
    }
}
