/*
 * Holds the last MoreModelStatus and the availability flag derived from it.
 */
package com.mitedex.connect.domain.state.moremodel

import com.milania.oskit.domain.store.OSStateType

data class MoreModelState(
    val isMoreModelAvailable: Boolean = false,
    val status: MoreModelStatus = MoreModelStatus.Idle
) : OSStateType
