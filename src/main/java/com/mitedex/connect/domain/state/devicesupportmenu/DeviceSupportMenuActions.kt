/*
 * Sealed action type with no subclasses; its companion Thunks is empty.
 */
package com.mitedex.connect.domain.state.devicesupportmenu

sealed class DeviceSupportMenuActions {
    companion object Thunks
}
