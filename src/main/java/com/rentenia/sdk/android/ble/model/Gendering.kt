/*
 * Side a device reports; toInternalDevice sets LEFT or RIGHT from one advertisement bit.
 */
package com.rentenia.sdk.android.ble.model

enum class Gendering {
    UNKNOWN,
    RIGHT,
    LEFT,
}
