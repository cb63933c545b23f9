/*
 * Declares the SDK's tracking calls: generic events overloaded by value type, plus fixed fota
 * version and download outcome events.
 */
package com.rentenia.sdk.android.analytics

interface IAnalytics {

    fun setCustomer(customer: String)
    fun trackEvent(method: String, value: String)
    fun trackEvent(method: String, value: Int)
    fun trackEvent(method: String, value: Double)
    fun trackFotaVersionEvent(value: String)
    fun trackFotaVersionSuccessEvent()
    fun trackFotaVersionFailEvent()
    fun trackFotaDownloadSuccessEvent()
    fun trackFotaDownloadFailEvent()
}
