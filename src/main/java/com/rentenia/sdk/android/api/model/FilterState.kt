/*
 * Filter value starting at 1; writes are ignored while state is OFF.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.Utils.State

data class FilterState(var state: State) {
    var filter: Int = 1
        set(value) {
            if (state != State.OFF) {
                field = value
            }
        }
}
