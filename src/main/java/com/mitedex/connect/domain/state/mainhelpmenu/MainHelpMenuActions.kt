/*
 * Sealed action family with no actions; the Thunks companion object is empty.
 */
package com.mitedex.connect.domain.state.mainhelpmenu

sealed class MainHelpMenuActions {
    companion object Thunks
}
