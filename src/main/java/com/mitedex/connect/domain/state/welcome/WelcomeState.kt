/*
 * Immutable welcome flags, both false by default and changed only through copy.
 */
package com.mitedex.connect.domain.state.welcome

import com.milania.oskit.domain.store.OSStateType

data class WelcomeState(
    val hasRequestedTermsAcceptance: Boolean = false,
    val hasNotDetectedMitedexDevce: Boolean = false,
): OSStateType
