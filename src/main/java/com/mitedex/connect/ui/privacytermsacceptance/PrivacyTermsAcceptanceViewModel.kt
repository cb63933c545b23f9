/*
 * Turns the acceptance screen's user actions into navigation and state changes. Each link handler
 * goes to the same detail route and differs only in the title and body string resources it passes.
 * Accepting dispatches a terms action to the shared app state relay and then navigates back
 * through the coordinator inherited from the base view model.
 */
package com.mitedex.connect.ui.privacytermsacceptance

import com.mitedex.connect.R
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.terms.TermsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class PrivacyTermsAcceptanceViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName)
    }

    fun privacyPolicyLinkClicked() {
        coordinator.navigate(
            Routes.PrivacyTermsAcceptanceDetail(
                title = R.string.title_privacy_policy,
                bodyText = R.string.privacy_policy
            )
        )
    }

    fun termsOfUseLinkClicked() {
        coordinator.navigate(
            Routes.PrivacyTermsAcceptanceDetail(
                title = R.string.title_terms_of_use,
                bodyText = R.string.terms_of_use
            )
        )
    }

    fun eulaLinkClicked() {
        coordinator.navigate(
            Routes.PrivacyTermsAcceptanceDetail(
                title = R.string.title_end_user_license_agreement,
                bodyText = R.string.end_user_licence_agreement
            )
        )
    }

    /**
     * The acceptance action carries version 1 and goes to the relay first, and only then does the
     * coordinator navigate back to the welcome route.
     */
    fun acceptPrivacyPolicyAndTerms() {
        relay.dispatch(TermsActions.AcceptTerms(version = 1))
        coordinator.back(Routes.welcome)
    }
}
