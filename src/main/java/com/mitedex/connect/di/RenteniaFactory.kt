/*
 * Supplies a Rentenia instance to Koin by calling its no-argument constructor, ignoring scope and
 * parameters.
 */
package com.mitedex.connect.di

import com.rentenia.sdk.android.Rentenia
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaFactory : Function2<Scope, DefinitionParameters, Rentenia> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): Rentenia = Rentenia()
}
