/*
 * Help web view arguments; an empty url makes label the HTML content.
 */
package com.mitedex.connect.ui.deviceHelp.deviceHelpWebView

import java.io.Serializable

data class DeviceHelpArgs(
    val url: String = "",
    val label: String = "",
) : Serializable
