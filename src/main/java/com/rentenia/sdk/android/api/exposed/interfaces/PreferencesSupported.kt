/*
 * Marks a type that carries a PreferencesApi. The property is declared var, so it can be
 * reassigned after construction.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.api.internal.files.PreferencesApi

interface PreferencesSupported {
    var preferencesApi: PreferencesApi
}
