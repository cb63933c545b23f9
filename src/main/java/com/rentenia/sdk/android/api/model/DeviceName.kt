/*
 * Wraps a device name as a value with structural equality.
 */
package com.rentenia.sdk.android.api.model

data class DeviceName(val name: String)
