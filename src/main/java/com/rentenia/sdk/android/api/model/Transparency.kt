/*
 * Pairs the transparency on/off state with an integer value.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.Utils

data class Transparency(val state: Utils.State, val value: Int)
