/*
 * Starts unhydrated with acceptedTermsVersion -1 until an action replaces it.
 */
package com.mitedex.connect.domain.state.terms

import com.milania.oskit.domain.store.OSStateType

data class TermsState(
    val hasHydrated: Boolean = false,
    val acceptedTermsVersion: Int = -1,
) : OSStateType
