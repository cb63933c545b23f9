/*
 * Immutable value pairing an enabled flag with a GEventStatus list.
 */
package com.rentenia.sdk.android.model

data class GesturesState(val isEnabled: Boolean, val gestures: List<GEventStatus>)
