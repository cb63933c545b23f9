/*
 * Supplies NsdScanService as NsdScanServiceImp built from the Android Application in the scope.
 * Nothing else is resolved.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.NsdScanServiceImp
import com.mitedex.connect.domain.services.NsdScanService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val nsdScanServiceProvider: (Scope, DefinitionParameters) -> NsdScanService = { scope, _ ->
    NsdScanServiceImp(scope.androidApplication())
}
