/*
 * Empty sealed action family; its Thunks companion object declares no members.
 */
package com.mitedex.connect.domain.state.firmwaredisclosures

sealed class FirmwareDisclosuresActions {
    companion object Thunks
}
