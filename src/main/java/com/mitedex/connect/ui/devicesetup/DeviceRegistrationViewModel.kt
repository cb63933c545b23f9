/*
 * A ViewModel for the product registration screen. It holds no form data itself: each field edit
 * becomes a DeviceRegistrationActions dispatch to the shared AppStateRelay, and the values are
 * read back from relay.state.registrationView. On submit, those stored values and the serial
 * number of the product under setup are put into a ProductRegistration, which is dispatched.
 * Navigation goes through the coordinator and depends on whether a setup is in progress.
 */
package com.mitedex.connect.ui.devicesetup

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceRegistration.DeviceRegistrationActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceRegistrationViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) : StateViewModel<AppState>(relay) {
    /**
     * With isInSetup true, the event carries the product under setup; otherwise it carries the
     * current device. There is no fallback from one to the other, unlike device below.
     */
    fun trackView(viewName: String, isInSetup: Boolean = false) {
        if (isInSetup) {
            mitedexTelemetry.trackViewEvent(viewName, relay.state.setup.productUnderSetup)
        } else {
            mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
        }
    }

    /**
     * Worked out again on each read. The product under setup wins over the current device, and the
     * result is null when neither is set.
     */
    val device get() = relay.state.let { it.setup.productUnderSetup ?: it.devices.currentDevice }

    /**
     * Gives an empty list instead of null when there is no device, no template or no variants.
     */
    val productVariants get() = device?.template?.modelVariants ?: listOf()

    /**
     * Kept in app state, not in this ViewModel. Setting it only dispatches an action, and reading
     * it always goes to the relay's state.
     */
    var shouldRenderFromState: Boolean
        get() = relay.state.registrationView.shouldRenderFromState
        set(loadFromInstanceState) {
            relay.dispatch(DeviceRegistrationActions.ShouldRenderFromStateChanged(loadFromInstanceState))
        }

    /**
     * Outside setup this is a plain back step. During setup, a user with no devices goes back to
     * welcome and a user with at least one device goes back to home.
     */
    fun navigationButtonClicked() {
        if (relay.state.setup.productUnderSetup == null) {
            coordinator.back()
        } else {
            if (relay.state.devices.userDevices.isEmpty()) {
                coordinator.back(Routes.welcome)
            } else {
                coordinator.back(Routes.home)
            }
        }
    }

    fun onFirstNameTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.FirstNameChanged(text))
    }

    fun onLastNameTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.LastNameChanged(text))
    }

    fun onEmailTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.EmailChanged(text))
    }

    fun onPhoneTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.PhoneChanged(text))
    }

    fun onAddressTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.AddressChanged(text))
    }

    fun onAddress2TextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.Address2Changed(text))
    }

    fun onCityTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.CityChanged(text))
    }

    fun onStateTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.StateChanged(text))
    }

    fun onPostalCodeTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.PostalCodeChanged(text))
    }

    fun onCountrySelected(text: String) {
        relay.dispatch(DeviceRegistrationActions.CountrySelected(text))
    }

    fun onWherePurchasedTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.PurchaseLocationChanged(text))
    }

    fun onPurchasePriceTextChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.PurchasePriceChanged(text))
    }

    fun onProductVariantChanged(text: String) {
        relay.dispatch(DeviceRegistrationActions.ProductVariantChanged(text))
    }

    fun onSignedUpClicked(checked: Boolean) {
        relay.dispatch(DeviceRegistrationActions.NewsletterSubscriptionChanged(checked))
    }

    /**
     * The positive button only navigates back, while dismissing the modal dispatches
     * CompleteModalDismissed instead.
     */
    fun completeModalPositiveButtonClicked() {
        coordinator.back()
    }

    fun completeModalDismissed() {
        relay.dispatch(DeviceRegistrationActions.CompleteModalDismissed)
    }

    /**
     * Every field comes from stored state, so only edits already dispatched are sent. serialNumber
     * is null when no product is under setup, and modelNumber comes from the view's partNumber.
     */
    fun submitButtonClicked() {
        val registrationView = relay.state.registrationView
        val registration = ProductRegistration(
                firstName = registrationView.firstName,
                lastName = registrationView.lastName,
                email = registrationView.email,
                phone = registrationView.phone,
                address1 = registrationView.address1,
                address2 = registrationView.address2,
                city = registrationView.city,
                state = registrationView.state,
                postalCode = registrationView.postalCode,
                country = registrationView.country,
                serialNumber = relay.state.setup.productUnderSetup?.serialNumber,
                modelNumber = registrationView.partNumber,
                purchaseLocation = registrationView.purchaseLocation,
                purchasePrice = registrationView.purchasePrice,
                subscribe = registrationView.signedUpForNewsletter
        )

        relay.dispatch(DeviceRegistrationActions.SubmitRegistration(registration))
    }

    /**
     * Asks the state layer to load the registration through the base class's dispatch, not through
     * relay.dispatch.
     */
    fun loadFromState() {
        dispatch(DeviceRegistrationActions.LoadRegistration)
    }
}
