package com.mitedex.connect.util

interface OnPlayStorePromptCallback {

    fun showPlayStore()

    fun showSupport()

    /**
     * Unlike MitedexTelemetry.trackPromptedStatus, statusInfo here is required and non-null.
     */
    fun sendPromptTelemetryStatus(promptStatus: String, statusInfo: Map<String, String>)
}
