/*
 * Immutable pairing of a preset identifier with its payload text.
 */
package com.rentenia.sdk.android.api.model

data class MimiPreset(val id: String, val payload: String)
