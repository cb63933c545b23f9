/*
 * A second runtime-retained injection scope, separate from ApiScope.
 */
package com.rentenia.sdk.android.di.scopes

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class LorvevelApiScope
