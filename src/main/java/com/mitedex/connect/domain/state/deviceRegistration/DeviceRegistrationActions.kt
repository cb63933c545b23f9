/*
 * Declares the actions a store of the OSAction type receives for a device registration form: one
 * per edited field carrying its new text, plus reset, modal dismissal, submission state, and
 * loading, setting or submitting a ProductRegistration.
 */
package com.mitedex.connect.domain.state.deviceRegistration

import com.mitedex.connect.domain.models.ProductRegistration
import com.milania.oskit.domain.store.OSAction

/**
 * The nested types implement OSAction rather than extending this class, so it groups them by name
 * only.
 */
sealed class DeviceRegistrationActions {
    object Reset : OSAction
    object CompleteModalDismissed : OSAction

    /**
     * Constructing it without an argument gives false.
     */
    data class ShouldRenderFromStateChanged(val loadFromInstanceState: Boolean = false) : OSAction
    data class SubmissionStateChanged(val state: SubmissionState) : OSAction

    data class FirstNameChanged(val text: String) : OSAction
    data class LastNameChanged(val text: String) : OSAction
    data class EmailChanged(val text: String) : OSAction
    data class PhoneChanged(val text: String) : OSAction
    data class AddressChanged(val text: String) : OSAction
    data class Address2Changed(val text: String) : OSAction
    data class CityChanged(val text: String) : OSAction
    data class StateChanged(val text: String) : OSAction
    data class PostalCodeChanged(val text: String) : OSAction
    data class PurchasePriceChanged(val text: String) : OSAction
    data class CountrySelected(val text: String) : OSAction
    data class PurchaseLocationChanged(val text: String) : OSAction
    data class ProductVariantChanged(val text: String) : OSAction
    data class NewsletterSubscriptionChanged(val signedUp: Boolean) : OSAction

    /**
     * Carries a whole ProductRegistration at once, unlike the per-field actions above.
     */
    data class SetRegistrationState(val productRegistration: ProductRegistration) : OSAction
    data class SubmitRegistration(val registration: ProductRegistration) : OSAction

    object LoadRegistration : OSAction
}
