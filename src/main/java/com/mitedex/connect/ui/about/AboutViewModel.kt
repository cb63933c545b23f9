/*
 * Turns about-screen actions into telemetry and navigation through the relay and coordinator it
 * gets from StateViewModel. Every link opens the same route, PrivacyTermsAcceptanceDetail, built
 * from a title string id and a content string id, so the screens differ only in those two
 * resources.
 */
package com.mitedex.connect.ui.about

import com.mitedex.connect.R
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class AboutViewModel(
  relay: AppStateRelay,
  private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {
  fun trackView(viewName: String) {
    // Reads the current device from the relay's state at call time, so the event carries whichever
    // device is current then.
    mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
  }

  fun backButtonClicked() {
    coordinator.back()
  }

  fun privacyPolicyClicked() {
    coordinator.navigate(
      Routes.PrivacyTermsAcceptanceDetail(
        R.string.title_privacy_policy,
        R.string.privacy_policy,
      ),
    )
  }

  fun termsOfUseClicked() {
    coordinator.navigate(
      Routes.PrivacyTermsAcceptanceDetail(
        R.string.title_terms_of_use,
        R.string.terms_of_use,
      ),
    )
  }

  fun eulaClicked() {
    coordinator.navigate(
      Routes.PrivacyTermsAcceptanceDetail(
        R.string.title_end_user_license_agreement,
        R.string.end_user_licence_agreement,
      ),
    )
  }

  /**
   * Here and in accessibilityClicked, the second id names a URL string instead of body text; the
   * route takes a string id either way.
   */
  fun acknowledgmentsClicked() {
    coordinator.navigate(
      Routes.PrivacyTermsAcceptanceDetail(
        R.string.ack,
        R.string.acknowledgments_url,
      ),
    )
  }

  fun accessibilityClicked() {
    coordinator.navigate(
      Routes.PrivacyTermsAcceptanceDetail(
        R.string.title_accessibility,
        R.string.accessibility_url,
      ),
    )
  }
}
