/*
 * Immutable record of one device feature: its name, id, type and status strings, plus an enabled
 * state from Utils.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.Utils

data class DeviceFeature(val name: String,
                         val featureId: String,
                         val type: String,
                         val status: String,
                         val enabled: Utils.State)
