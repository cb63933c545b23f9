/*
 * Serializable flag telling the registration form whether it runs during setup.
 */
package com.mitedex.connect.ui.devicesetup

import java.io.Serializable

data class RegistrationFormFragmentArgs(val isInSetup: Boolean = false) : Serializable
