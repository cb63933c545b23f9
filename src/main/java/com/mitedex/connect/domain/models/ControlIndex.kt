/*
 * Pairs SINGLE, DOUBLE and TRIPLE with MEDIA or TELEPHONY, giving six values.
 */
package com.mitedex.connect.domain.models

enum class ControlIndex {
    SINGLE_MEDIA,
    SINGLE_TELEPHONY,
    DOUBLE_MEDIA,
    DOUBLE_TELEPHONY,
    TRIPLE_MEDIA,
    TRIPLE_TELEPHONY
}
