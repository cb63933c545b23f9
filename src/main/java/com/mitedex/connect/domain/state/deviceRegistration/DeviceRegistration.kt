/*
 * Holds the product registration form in state and carries out its submission and loading as
 * effects. deviceRegistrationReducer turns each form action into a new DeviceRegistration and
 * re-checks validity only when a required field changes. registrationEffectsReducer maps submit
 * and load actions to effects. Those effects read or write the registration stored for a MAC
 * address through RegistrationAppPreferences, call the repository, and feed results back as
 * SubmissionStateChanged or SetRegistrationState actions. The state reducer then applies those
 * actions.
 */
package com.mitedex.connect.domain.state.deviceRegistration

import android.util.Patterns

import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.domain.utils.RegistrationAppPreferences
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.OSStateType
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.injector

/**
 * The registration form as the user fills it in, and the state of its submission.
 */
data class DeviceRegistration(
    val shouldRenderFromState: Boolean = false,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phone: String = "",
    val address1: String = "",
    val address2: String = "",
    val city: String = "",
    val state: String = "",
    val postalCode: String = "",
    val country: String = "",
    val purchaseLocation: String = "",
    val purchasePrice: String = "",
    val serialNumber: String = "",
    val signedUpForNewsletter: Boolean = false,
    val partNumber: String = "",
    val submissionState: SubmissionState = SubmissionState.Idle,
    val submissionResponse: RegisterResponse? = null,
    val hasValidForm: Boolean = false,
) : OSStateType

/**
 * Each field action copies one value into a new state. Reset returns the all-default state, and
 * actions this reducer does not handle return the state unchanged.
 */
fun deviceRegistrationReducer(action: OSAction, state: DeviceRegistration): DeviceRegistration {
    return when (action) {
        is DeviceRegistrationActions.Reset -> DeviceRegistration()
        is DeviceRegistrationActions.ShouldRenderFromStateChanged -> {
            state.copy(shouldRenderFromState = action.loadFromInstanceState)
        }
        is DeviceRegistrationActions.FirstNameChanged -> {
            // First name, last name and email are required fields, so each change re-runs the
            // validity check on the copied state.
            state.copy(firstName = action.text).hasValidForm()
        }
        is DeviceRegistrationActions.LastNameChanged -> {
            state.copy(lastName = action.text).hasValidForm()
        }
        is DeviceRegistrationActions.EmailChanged -> {
            state.copy(email = action.text).hasValidForm()
        }
        is DeviceRegistrationActions.PhoneChanged -> {
            // Optional fields are copied without re-validating, so hasValidForm keeps its old
            // value. For example, clearing the phone number leaves a valid form valid.
            state.copy(phone = action.text)
        }
        is DeviceRegistrationActions.AddressChanged -> {
            state.copy(address1 = action.text)
        }
        is DeviceRegistrationActions.Address2Changed -> {
            state.copy(address2 = action.text)
        }
        is DeviceRegistrationActions.CityChanged -> {
            state.copy(city = action.text)
        }
        is DeviceRegistrationActions.StateChanged -> {
            state.copy(state = action.text)
        }
        is DeviceRegistrationActions.PostalCodeChanged -> {
            state.copy(postalCode = action.text)
        }
        is DeviceRegistrationActions.CountrySelected -> {
            // Country is a required field, so selecting one re-runs the validity check.
            state.copy(country = action.text).hasValidForm()
        }
        is DeviceRegistrationActions.PurchaseLocationChanged -> {
            state.copy(purchaseLocation = action.text)
        }
        is DeviceRegistrationActions.PurchasePriceChanged -> {
            state.copy(purchasePrice = action.text)
        }
        is DeviceRegistrationActions.ProductVariantChanged -> {
            // The product variant is stored as partNumber, which is required and so triggers
            // re-validation.
            state.copy(partNumber = action.text).hasValidForm()
        }
        is DeviceRegistrationActions.NewsletterSubscriptionChanged -> {
            state.copy(signedUpForNewsletter = action.signedUp)
        }
        is DeviceRegistrationActions.SubmissionStateChanged -> {
            // The safe cast keeps submissionResponse tied to the state. Completed brings its own
            // response, which may be null. Idle or Executing resets it to null, so starting a new
            // submission clears the old response.
            state.copy(submissionState = action.state, submissionResponse = (action.state as? SubmissionState.Completed)?.response)
        }
        is DeviceRegistrationActions.CompleteModalDismissed -> {
            // Only submissionState is reset here. submissionResponse keeps whatever the last
            // Completed left in it.
            state.copy(submissionState = SubmissionState.Idle)
        }
        is DeviceRegistrationActions.SetRegistrationState -> {
            val reg = action.productRegistration
            // Null fields in the stored registration become empty strings. A stored record that
            // lacks a required field therefore ends with hasValidForm false. modelNumber fills
            // partNumber, and subscribe fills the newsletter flag.
            state.copy(
                shouldRenderFromState = true,
                firstName = reg.firstName ?: "",
                lastName = reg.lastName ?: "",
                email = reg.email ?: "",
                phone = reg.phone ?: "",
                address1 = reg.address1 ?: "",
                address2 = reg.address2 ?: "",
                city = reg.city ?: "",
                state = reg.state ?: "",
                postalCode = reg.postalCode ?: "",
                country = reg.country ?: "",
                purchaseLocation = reg.purchaseLocation ?: "",
                purchasePrice = reg.purchasePrice ?: "",
                serialNumber = reg.serialNumber ?: "",
                signedUpForNewsletter = reg.subscribe,
                partNumber = reg.modelNumber ?: "",
            ).hasValidForm()
        }
        else -> state
    }
}

/**
 * Recomputes hasValidForm from the required fields only: first name, last name, email (non-blank
 * and matching the platform email pattern), country and part number. Only changes to these fields
 * call it, along with loading a stored registration, so optional fields never affect validity.
 */
private fun DeviceRegistration.hasValidForm() = copy(
    hasValidForm = firstName.isNotBlank()
            && lastName.isNotBlank()
            && email.isNotBlank()
            && Patterns.EMAIL_ADDRESS.matcher(email).matches()
            && country.isNotBlank()
            && partNumber.isNotBlank()
)

/**
 * Works on the whole AppState and returns effects instead of new state. Any other action yields
 * EOE, meaning no effect.
 */
fun registrationEffectsReducer(action: OSAction, state: AppState): Effect {
    return when (action) {
        is DeviceRegistrationActions.SubmitRegistration -> {
            handleSubmitRegistration(state, action.registration)
        }
        is DeviceRegistrationActions.LoadRegistration -> {
            handleLoadRegistration()
        }
        else -> EOE
    }
}

/**
 * Executing is dispatched as a separate first effect in the sequence. The state therefore shows a
 * submission in progress before any repository call runs. The value of the if/else at the end of
 * the block is the effect the block yields.
 */
private fun handleSubmitRegistration(state: AppState, registration: ProductRegistration) = sequenceEffect(
    dispatchEffect(DeviceRegistrationActions.SubmissionStateChanged(SubmissionState.Executing)),
    runEffect {
        val repository: DeviceRegistrationRepository = injector()
        val appPreferences: AppPreferencesRepository = injector()
        // The product being set up takes precedence over the current device. If both are null, the
        // device fields built below fall back to empty strings.
        val product = state.setup.productUnderSetup ?: state.devices.currentDevice
        val macAddress = RegistrationAppPreferences().getProductForMacAddress()

        // Whether a registration is already stored for this MAC address decides between updating
        // and creating.
        val productRegistration = RegistrationAppPreferences().getProductRegistration(macAddress)

        if (productRegistration != null) {
            // Update existing registration

            val registrationUpdateOutcome = repository.updateRegistration(registration)
            // The stored copy is overwritten only after the update succeeds. Completed(true)
            // carries no response here, so submissionResponse becomes null.
            if (registrationUpdateOutcome is Outcome.Ok) {
                RegistrationAppPreferences().setProductRegistration(macAddress, registration)
                dispatchEffect(DeviceRegistrationActions.SubmissionStateChanged(SubmissionState.Completed(true)))
            } else {
                dispatchEffect(DeviceRegistrationActions.SubmissionStateChanged(SubmissionState.Completed(false)))
            }
        } else {
            // Create new registration
            val registrationOutcome = repository.register(registration)
            if (registrationOutcome is Outcome.Ok) {
                // The register response is saved to preferences before the device call. It
                // therefore stays saved even if registerDevice fails below.
                appPreferences.registerKeyStore = registrationOutcome.value
                // The fully qualified name is needed because the state class in this file is also
                // called DeviceRegistration.
                val deviceRegistration = com.mitedex.connect.domain.models.DeviceRegistration(
                    registrationCompositeKey = registrationOutcome.value.compositeKey,
                    registrationUUID = registrationOutcome.value.registrationUUID,
                    deviceFirmware = product?.currentFirmwareVersion?.toString() ?: "",
                    deviceSerial = product?.serialNumber ?: "",
                    friendlyName = product?.template?.name ?: "",
                    model = product?.baseModelNumber ?: "",
                    deviceUUID = product?.deviceUUID ?: "",
                )
                // This call depends on the composite key and registration UUID returned by
                // register, so the two calls must run in this order.
                val deviceRegistrationOutcome = repository.registerDevice(deviceRegistration)
                if (deviceRegistrationOutcome is Outcome.Ok) {
                    // On full success, Completed is dispatched with the register response first,
                    // then HasRegistered so the device setup flow can move on.
                    sequenceEffect(
                        dispatchEffect(DeviceRegistrationActions.SubmissionStateChanged(SubmissionState.Completed(true, registrationOutcome.value))),
                        dispatchEffect(DeviceSetupActions.HasRegistered)
                    )
                } else
                    dispatchEffect(DeviceRegistrationActions.SubmissionStateChanged(SubmissionState.Completed(false)))
            } else {
                // If register fails, registerDevice is never attempted and nothing is saved to
                // preferences.
                dispatchEffect(DeviceRegistrationActions.SubmissionStateChanged(SubmissionState.Completed(false)))
            }
        }
    },
)

/**
 * Looks up the stored registration for the current MAC address. If one exists,
 * SetRegistrationState fills the form from it. Otherwise EOE leaves the form as it is.
 */
private fun handleLoadRegistration() = runEffect {
    val appPreferences: AppPreferencesRepository = injector()
    val macAddress = RegistrationAppPreferences().getProductForMacAddress()
    val productRegistration = RegistrationAppPreferences().getProductRegistration(macAddress)
    if (productRegistration != null) {
        dispatchEffect(DeviceRegistrationActions.SetRegistrationState(productRegistration))
    } else {
        EOE
    }
}
