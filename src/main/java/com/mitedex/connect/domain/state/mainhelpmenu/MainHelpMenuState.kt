/*
 * Immutable state type with a single string value, empty by default.
 */
package com.mitedex.connect.domain.state.mainhelpmenu

import com.milania.oskit.domain.store.OSStateType

data class MainHelpMenuState(
    val value: String = ""
) : OSStateType
