/*
 * Serializable navigation arguments telling the interactions screen whether it runs during setup.
 */
package com.mitedex.connect.ui.interaction

import java.io.Serializable

data class DeviceInteractionArgs(val isInSetup: Boolean = false) : Serializable
