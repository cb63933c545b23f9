/*
 * Passthrough settings last read from or written to the device, with any error and the load
 * status. Defaults are disabled, Medium, no error, IDLE.
 */
package com.mitedex.connect.domain.state.passthrough

import com.mitedex.connect.domain.models.MitedexPassthrough
import com.milania.oskit.domain.store.OSStateType

data class PassthroughState(
    val passthroughEnabled: Boolean = false,
    val passthroughMode: MitedexPassthrough = MitedexPassthrough.Medium,
    val error: PassthroughError? = null,

    val loadState: PassthroughLoadState = PassthroughLoadState.IDLE,
) : OSStateType
