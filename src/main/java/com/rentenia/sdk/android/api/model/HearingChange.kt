/*
 * Hearing modes; each constant's mutable state starts OFF and is shared process-wide.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.Utils

enum class HearingChange(var state: Utils.State) {
    ANC(Utils.State.OFF),
    TRANSPARENCY(Utils.State.OFF),
    NONE(Utils.State.OFF),
}
