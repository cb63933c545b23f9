/*
 * Two actions drive the check: a request that triggers the effect, and the resulting status
 * update.
 */
package com.mitedex.connect.domain.state.moremodel

import com.milania.oskit.domain.store.OSAction

sealed class MoreModelActions {
    // Actions ---------------------------------------------------------------------------------------
    object CheckMoreModel: OSAction
    data class MoreModelStatusChanged(val status: MoreModelStatus) : OSAction
}
