/*
 * Five constants, LOG through RECORDS, with ordinals 0 to 4.
 */
package com.rentenia.sdk.android.model

enum class Volume {
    LOG,
    SYSTEM,
    INBOX,
    AUDIO,
    RECORDS
}
