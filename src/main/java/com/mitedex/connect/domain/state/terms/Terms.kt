/*
 * Keeps the accepted terms version in step between TermsState and AppPreferencesRepository.
 * Hydrate makes the effect read the stored version and dispatch HasHydrated, which termsReducer
 * applies. AcceptTerms goes through both reducers: the state updates while the effect persists the
 * same version.
 */
package com.mitedex.connect.domain.state.terms

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.utils.injector

/**
 * Any action it does not match, including Hydrate, returns the state unchanged.
 */
fun termsReducer(action: OSAction, state: TermsState): TermsState {
    return when (action) {
        is TermsActions.HasHydrated -> state.copy(
            hasHydrated = true,
            acceptedTermsVersion = action.state.acceptedTermsVersion
        )
        is TermsActions.AcceptTerms -> state.copy(acceptedTermsVersion = action.version)
        else -> state
    }
}

fun termsEffectsReducer(action: OSAction, state: AppState) : Effect = when (action) {
    is TermsActions.Hydrate -> handleHydrate(state)
    is TermsActions.AcceptTerms -> handleAcceptTerms(action.version)
    else -> EOE
}

/**
 * Copies state.terms so only acceptedTermsVersion changes; termsReducer then sets hasHydrated to
 * true.
 */
private fun handleHydrate(state: AppState) = runEffect {
    val appPreferencesRepository = injector<AppPreferencesRepository>()
    dispatchEffect(TermsActions.HasHydrated(state = state.terms.copy(
        acceptedTermsVersion = appPreferencesRepository.acceptedTermsVersion
    )))
}

/**
 * Persists the version and returns EOE instead of dispatching an action.
 */
private fun handleAcceptTerms(version: Int) = runEffect {
    val appPreferencesRepository = injector<AppPreferencesRepository>()
    appPreferencesRepository.acceptedTermsVersion = version
    EOE
}
