/*
 * Serializable arguments naming which hot key the interactions screen edits.
 */
package com.mitedex.connect.ui.interaction

import java.io.Serializable

data class DeviceInteractionHotKeysArgs(val hotKeyType: HotKeyType = HotKeyType()) : Serializable
