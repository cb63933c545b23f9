/*
 * Supplies ConnectionCheckService as ConnectionCheckServiceImpl. It is built with the application
 * context from the Android Application in the scope, and the definition parameters are ignored.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.ConnectionCheckServiceImpl
import com.mitedex.connect.domain.services.ConnectionCheckService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val connectionCheckServiceProvider: (Scope, DefinitionParameters) -> ConnectionCheckService = { scope, _ ->
    val context = scope.androidApplication().applicationContext
    ConnectionCheckServiceImpl(context)
}
