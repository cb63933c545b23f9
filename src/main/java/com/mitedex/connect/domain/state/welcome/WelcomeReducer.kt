/*
 * Sets the terms-acceptance flag on its action and returns any other action's state unchanged.
 */
package com.mitedex.connect.domain.state.welcome

import com.milania.oskit.domain.store.OSAction

fun welcomeReducer(action: OSAction, state: WelcomeState): WelcomeState = when (action) {
    is WelcomeActions.HasRequestedTermsAcceptance -> {
        state.copy(hasRequestedTermsAcceptance = true)
    }

    else -> state
}
