/*
 * Enum with exactly two constants, BLE_AT and SPP, in that ordinal order.
 */
package com.rentenia.sdk.android.model

public enum class RemoteState {BLE_AT, SPP};
