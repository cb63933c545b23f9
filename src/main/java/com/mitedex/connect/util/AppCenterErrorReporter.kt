/*
 * Sends an error as an App Center event named after the view, with its text under "Error Details";
 * a null errorInfo sends nothing.
 */
package com.mitedex.connect.util

import com.microsoft.appcenter.analytics.Analytics

object AppCenterErrorReporter {
    fun trackError(viewName: String, errorInfo: String?) {
        val properties = mutableMapOf<String, String>()
        if (errorInfo != null) {
            properties["Error Details"] = errorInfo
            Analytics.trackEvent(viewName, properties)
        }
    }
}
