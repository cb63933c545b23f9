/*
 * Holds app-wide fixed values: support and learn-more links, phone numbers, poll and loader
 * delays, keys for reading an auth token response, and the property labels attached to AppCenter
 * events. Everything inside the object is a compile-time constant except isNotificationPressed, a
 * mutable flag that any code in the process can read or set. Top-level constants outside the
 * object hold preference and permission request codes, and a String extension trims the trailing
 * two characters.
 */
package com.mitedex.connect.util

object Constants {

    const val NUM_OF_TRIAL_READ_CHAR = 4
    const val OPEN_SUPPORT_TICKET_MITEDEX = "https://support.vendor.example/hc/en-us/requests/new"
    const val MITEDEX_FAQ_URL = "https://support.vendor.example/hc/en-us"
    const val CALL_SUPPORT_MITEDEX = "+1-800-555-0100"
    const val PLAY_STORE_URL_PREFIX = "market://details?id="
    const val PREFIX_WELCOME_PAGE = "Acme "

    const val WEBSITE_FIND_DEALER = "https://support.vendor.example/hc/en-us/articles/360024735451"
    const val WEBSITE_MITEDEX = "https://support.vendor.example"
    const val REPORT_DEFECT_URL = "https://forms.vendor.example/forms/connect_defect"

    /**
     * Three poll intervals ordered short, medium, long; callers picking one by name rely on that
     * order, so keep it when tuning values.
     */
    const val CINEMA_BAR_API_POLL_SHORT_TIME = 3000L
    const val CINEMA_BAR_API_POLL_MEDIUM_TIME = 5000L
    const val CINEMA_BAR_API_POLL_LONG_TIME = 15000L
    const val EQ_LOADER_TIME = 3000L
    const val EQ_LOADER_TIME_ONE_THREE = 2000L


    /**
     * The only mutable member here, so it acts as shared process-wide state; it is not persisted
     * and starts as false on every process launch.
     */
    var isNotificationPressed: Boolean = false

    const val USER_AGENT = "acme-audio-app"
    const val WEBVIEW_MIME_TYPE = "text/html"
    const val YOUTUBE_WEBVIEW_NAME = "Acme"
    const val YOUTUBE_VIDEO_FILE = "youtube_video.html"
    const val YOUTUBE_ID = "[YOUTUBE_ID]"
    const val YOUTUBE_CURRENT_TIME = "[CURRENT_TIME]"
    const val CALL_SUPPORT_MITEDEX_AUSTRALIA = "+61-1800-555-010"
    const val spotifyLearnMoreUrl = "https://explore.spotify.com/us/pages/connect-at-home"
    const val tvConnectionLearnMoreUrl = "https://support.vendor.example/hc/en-us/articles/360043032612"
    const val googleCastLearnMoreUrl = "https://support.google.com/chromecast/answer/6006232?hl=en"
    const val airPlayLearnMoreUrl = "https://support.vendor.example/hc/en-us/articles/8914647501844-Cinema-Soundbars-Apple-Airplay-Support"
    const val broadcastOnePLusLearnMoreUrl = "https://support.vendor.example/hc/en-us/articles/17393928429076-The-One-Plus-Enabling-Broadcast-Mode"
    const val broadcastThreePlusLearnMoreUrl = "https://support.vendor.example/hc/en-us/articles/17393953777428-The-Three-Plus-Enabling-Broadcast-Mode"
    const val broadcastNashvilleLearnMoreUrl = "https://support.vendor.example/hc/en-us/articles/18371593000340-Music-City-Series-Nashville-Broadcast-Mode-Pairing"
    const val broadcastAustinLearnMoreUrl = "https://support.vendor.example/hc/en-us/articles/19009944422548-Music-City-Series-Austin-Broadcast-Mode-Pairing"
    const val subWooferLearnMoreUrl = "https://support.vendor.example/hc/en-us/articles/11938938045844-Subwoofers-"

    /**
     * Firmware telemetry constants
     */
    const val AUTH_TOKEN_FIRMWARE_TELE_URL = "https://YOUR_AUTH0_TENANT.us.auth0.com"
    /**
     * The OAuth 2.0 grant for a machine-to-machine token requested with client credentials alone,
     * with no user sign-in.
     */
    const val AUTH_GRANT_TYPE = "client_credentials"
    /**
     * Standard OAuth 2.0 field names read from the token endpoint's JSON response.
     */
    const val ACCESS_TOKEN = "access_token"
    const val EXPIRES_IN = "expires_in"
    const val EXPIRE_OFFSET = 3600

    /**
     * AppCenter constants
     */
    const val APPCENTER_DURATION = "Duration"
    /**
     * These labels appear as property names in AppCenter events; APPCENTER_DEVICE_FIRMWARE_VERSION
     * and APPCENTER_FIVES_FIRMWARE_VERSION share the same text, so values sent under either key
     * land in one property.
     */
    const val APPCENTER_ERROR_DETAILS = "Error Details"
    const val APPCENTER_MODEL_NUMBER = "Model Number"
    const val APPCENTER_COMPONENT_NAME = "Firmware Component Name"
    const val APPCENTER_COMPONENT_VERSION = "Component Version"
    const val APPCENTER_SELECTED_PRODUCTID = "Selected Product ID"
    const val APPCENTER_DEVICE_FIRMWARE_VERSION = "Device Firmware Version"
    const val APPCENTER_FIRMWARE_VERSION = "Firmware versions that could not be read"
    const val APPCENTER_FIVES_HARDWARE_VERSION = "Device Hardware Version"
    const val APPCENTER_FIVES_SOFTWARE_VERSION = "Device Software Version"
    const val APPCENTER_FIVES_FIRMWARE_VERSION = "Device Firmware Version"
    const val APPCENTER_CINEMA_FIRMWARE_VERSION = "Cinema Firmware Version"
    const val APPCENTER_CINEMA_SOFTWARE_VERSION = "Cinema Software Version"
    const val APPCENTER_CINEMA_HARDWARE_VERSION = "Cinema Hardware Version"
    const val APPCENTER_CINEMA_MCU_VERSION = "Cinema MCU Version"
    const val APPCENTER_CINEMA_STREAM_VERSION = "Cinema Stream Version"
}

const val BLUETOOTH_ENABLED = "bluetooth_enabled"
/**
 * The two codes differ, so a result callback can tell the two permission requests apart; any new
 * code must also stay distinct.
 */
const val PERMISSION_CODE = 9358
const val PERMISSION_CODE_WRITE = 9359

const val TERMS_VERSION = 1

// Drops the last two characters of the string
fun String.removeSuffix(): String = this.substring(0, this.length - 2)
