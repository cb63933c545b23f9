/*
 * Terms actions: Hydrate starts loading, HasHydrated carries loaded state, AcceptTerms records a
 * version.
 */
package com.mitedex.connect.domain.state.terms

import com.milania.oskit.domain.store.OSAction

sealed class TermsActions {
    data class HasHydrated(val state: TermsState) : OSAction
    object Hydrate : OSAction
    data class AcceptTerms(val version: Int) : OSAction
}
