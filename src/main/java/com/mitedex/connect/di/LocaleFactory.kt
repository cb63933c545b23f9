/*
 * Derives the app's primary locale as a lowercase BCP 47 language tag, for example "en-US" becomes
 * "en-us".
 */
package com.mitedex.connect.di

import android.os.Build
import java.util.Locale
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocaleFactory : Function2<Scope, DefinitionParameters, String> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Locale.ROOT keeps lowercasing independent of the device language, so letters such as
            // "I" do not turn into locale-specific forms.
            scope
                .androidApplication()
                .resources.configuration.locales[0]
                .toLanguageTag()
                .lowercase(Locale.ROOT)
        } else {
            // Older releases expose only the single configuration.locale field.
            scope
                .androidApplication()
                .resources.configuration.locale.toLanguageTag()
                .lowercase(Locale.ROOT)
        }
}
