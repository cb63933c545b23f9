/*
 * Declares a custom injection scope annotation, retained at runtime.
 */
package com.rentenia.sdk.android.di.scopes

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiScope
