/*
 * Immutable state type holding one string, empty by default.
 */
package com.mitedex.connect.domain.state.firmwaredisclosures

import com.milania.oskit.domain.store.OSStateType

data class FirmwareDisclosuresState(
    val value: String = ""
): OSStateType
