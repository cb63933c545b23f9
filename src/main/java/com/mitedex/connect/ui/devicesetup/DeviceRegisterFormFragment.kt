/*
 * Shows a device's product-registration form and forwards each field edit, selection and the
 * submit tap to DeviceRegistrationViewModel, while render redraws the screen from AppState.
 * onResume reloads state and attaches the listeners. render either refills every field from the
 * saved registrationView, once, or keeps the product variant in step with the device's model
 * number. The submission state drives a loader overlay and a result dialog, and closing that
 * dialog leads to the next setup step or back to the view model. The arguments decide whether the
 * screen runs inside device setup, which changes the toolbar icon, its style and the tracked view
 * name.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.deviceRegistration.SubmissionState
import com.mitedex.connect.domain.utils.RegistrationAppPreferences
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.FormEditTextItem
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.FadeAnimationGroup
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.utils.hideSoftKeyboard
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable

class DeviceRegisterFormFragment : StateFragment<AppState>(R.layout.device_register_form_fragment) {
    override val viewModel: DeviceRegistrationViewModel by viewModel()
    /**
     * Used only when the success dialog closes during setup, to move on from the REGISTRATION
     * step.
     */
    val setupViewModel: DeviceSetupViewModel by viewModel()

    // Coordinator arguments, falling back to the defaults when missing or unreadable
    private val args: RegistrationFormFragmentArgs by lazy {
        val default = RegistrationFormFragmentArgs()
        try {
            // The type check is made on a freshly built default, and its result picks
            // getSerializable or getParcelable under the same key; a failed cast of the stored
            // value lands in the catch below.
            when (default as Any) {
                is Serializable -> arguments?.getSerializable("com.milania.Coordinator.Args")
                    ?.let { it as RegistrationFormFragmentArgs } ?: default
                is Parcelable -> arguments?.getParcelable<Parcelable>("com.milania.Coordinator.Args")
                    ?.let { it as RegistrationFormFragmentArgs } ?: default
                else -> default
            }
        } catch (e: Exception) {
            default
        }
    }
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val submitButton: MaterialButton by bindView(R.id.btn_submit)
    private val loader: View by bindView(R.id.loader)
    private val firstNameField: FormEditTextItem by bindView(R.id.form_field_first_name)
    private val lastNameField: FormEditTextItem by bindView(R.id.form_field_last_name)
    private val emailField: FormEditTextItem by bindView(R.id.form_field_email)
    private val phoneField: FormEditTextItem by bindView(R.id.form_field_phone)
    private val addressField: FormEditTextItem by bindView(R.id.form_field_address1)
    private val address2Field: FormEditTextItem by bindView(R.id.form_field_address2)
    private val cityField: FormEditTextItem by bindView(R.id.form_field_city)
    private val stateField: FormEditTextItem by bindView(R.id.form_field_state)
    private val postalCodeField: FormEditTextItem by bindView(R.id.form_field_postal_code)
    private val countryField: FormEditTextItem by bindView(R.id.form_spinner_country)
    private val productVariantField: FormEditTextItem by bindView(R.id.form_spinner_product_variant)
    private val purchasedWhereField: FormEditTextItem by bindView(R.id.form_field_where_purchased)
    private val purchasePriceField: FormEditTextItem by bindView(R.id.form_field_purchase_price)
    private val newsletterSignupField: CheckBox by bindView(R.id.form_field_newsletter_signup)
    /**
     * Kept so that render can dismiss the dialog once the state leaves Completed, and so that
     * showCompletedModal never opens a second one.
     */
    private var completedModal: MaterialDialog? = null
    /**
     * Becomes true the first time the form is refilled from saved state, and nothing shown resets
     * it; it makes the success message read as an update instead of a first registration.
     */
    private var isProductRegistered = false

    /**
     * Created in onActivityCreated, and render reads it, so a render before that call would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var loaderFader: FadeAnimationGroup

    override fun render(state: AppState) {
        (activity as MainActivity).checkForFactoryReset(state)

        val form = state.registrationView
        if (form.shouldRenderFromState) {
            isProductRegistered = true
            firstNameField.setText(form.firstName)
            lastNameField.setText(form.lastName)
            emailField.setText(form.email)
            phoneField.setText(form.phone)
            addressField.setText(form.address1)
            address2Field.setText(form.address2)
            cityField.setText(form.city)
            stateField.setText(form.state)
            postalCodeField.setText(form.postalCode)
            // The country field is matched by its stored value, not by an index.
            countryField.setSelection(countryField.findPositionForValue(form.country))
            purchasedWhereField.setText(form.purchaseLocation)
            purchasePriceField.setText(form.purchasePrice)

            // indexOfFirst yields -1 when no variant's model number matches the device's variant,
            // and that value is passed to setSelection unchanged.
            productVariantField.setSelection(
                viewModel.productVariants.indexOfFirst {
                    it.modelNumber == viewModel.device?.productVariant?.modelNumber
                }
            )

            // Clearing the flag makes the refill happen once, so later renders take the else
            // branch and do not overwrite what the user has typed since.
            viewModel.shouldRenderFromState = false
            submitButton.text = getString(R.string.firmware_update)
        } else {
            // Prefers the variant's model number and falls back to the base model number; for
            // example, a device with no variant and base number "X" selects the variant whose
            // modelNumber is "X".
            val modelNum =
                viewModel.productVariants.indexOfFirst {
                    it.modelNumber == (
                            viewModel.device?.productVariant?.modelNumber
                                ?: viewModel.device?.baseModelNumber
                            )
                }
            productVariantField.setSelection(modelNum)
            val number = viewModel.device?.productVariant?.modelNumber ?: viewModel.device?.baseModelNumber
            // The same number is reported to the view model on every render, and an empty string
            // is sent when the device or both numbers are null.
            number.let { viewModel.onProductVariantChanged(it ?: "") }
        }

        // Submitting is allowed only while the state reports a valid form.
        submitButton.isEnabled = form.hasValidForm

        // Idle and Completed hide the loader; any other state shows it and makes it clickable and
        // focusable so that it takes touches instead of the form beneath it.
        when (form.submissionState) {
            is SubmissionState.Idle,
            is SubmissionState.Completed -> {
                loader.isClickable = false
                loader.isFocusable = false
                loaderFader.isVisible = false
            }
            else -> {
                loader.isClickable = true
                loader.isFocusable = true
                loaderFader.isVisible = true
            }
        }

        // Completed opens the result dialog, and any other state closes one that is still open.
        when (val submissionState = form.submissionState) {
            is SubmissionState.Completed -> showCompletedModal(submissionState.success)
            else -> completedModal?.dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val trackViewName = if (args.isInSetup) {
            "Device Setup Product Registration"
        } else {
            "Device Product Registration"
        }
        // Both the tracked name and the flag depend on whether the screen runs inside setup.
        viewModel.trackView(trackViewName, args.isInSetup)
        loaderFader = FadeAnimationGroup(requireView(), viewIds = listOf(R.id.loader))

        setupToolbar()
    }

    private fun setupToolbar() {
        val navIconRes = if (args.isInSetup) R.drawable.toolbar_close else R.drawable.toolbar_back

        toolbar.setNavigationIcon(navIconRes)
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }
        // Take the toolbar background from the matching toolbar style
        val themeRes = if (args.isInSetup) R.style.Toolbar_Setup else R.style.Toolbar_Light
        // Reads only android.R.attr.background from the chosen style, so index 0 in getDrawable is
        // that attribute; recycle releases the TypedArray, which must not be used afterwards.
        requireContext().obtainStyledAttributes(
            themeRes,
            intArrayOf(
                android.R.attr.background
            )
        ).apply {
            toolbar.background = getDrawable(0)
            recycle()
        }
    }

    // The form is filled from the saved registration state on the next render
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Sets the flag on the view model, so the render after restoring refills the fields from
        // registrationView.
        viewModel.shouldRenderFromState = true
    }

    override fun onResume() {
        super.onResume()

        val prefs = RegistrationAppPreferences()
        // Records the current device's address on every resume, and passes null when there is no
        // device.
        prefs.setProductForMacAddress(viewModel.device?.address)

        // State is loaded before the listeners below are attached, and all of them are attached
        // again on each resume.
        viewModel.loadFromState()

        // Setup listeners
        firstNameField.setOnTextChangedListener { viewModel.onFirstNameTextChanged(it) }

        lastNameField.setOnTextChangedListener { viewModel.onLastNameTextChanged(it) }

        emailField.setOnTextChangedListener { viewModel.onEmailTextChanged(it) }

        phoneField.setOnTextChangedListener { viewModel.onPhoneTextChanged(it) }

        addressField.setOnTextChangedListener { viewModel.onAddressTextChanged(it) }

        address2Field.setOnTextChangedListener { viewModel.onAddress2TextChanged(it) }

        cityField.setOnTextChangedListener { viewModel.onCityTextChanged(it) }

        stateField.setOnTextChangedListener { viewModel.onStateTextChanged(it) }

        postalCodeField.setOnTextChangedListener { viewModel.onPostalCodeTextChanged(it) }

        countryField.setOnItemSelectedListener { viewModel.onCountrySelected(it) }

        purchasedWhereField.setOnTextChangedListener { viewModel.onWherePurchasedTextChanged(it) }

        purchasePriceField.setOnTextChangedListener { viewModel.onPurchasePriceTextChanged(it) }

        newsletterSignupField.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onSignedUpClicked(isChecked)
        }

        val variants = viewModel.productVariants

        // Each variant is listed by the first entry of its modelDescription names, so a variant
        // with an empty names list would throw here.
        productVariantField.setList(variants.map { it.modelDescription.names[0].name }.toTypedArray())
        // Maps the chosen display name back to a model number by that same first name; when two
        // variants share a name the first one wins, and when none matches nothing is sent.
        productVariantField.setOnItemSelectedListener { productName ->
            viewModel.productVariants.firstOrNull { v ->
                v.modelDescription.names[0].name == productName
            }?.modelNumber?.let { viewModel.onProductVariantChanged(it) }
        }

        submitButton.setOnClickListener {
            // The keyboard is hidden first so that it does not cover the loader or the dialog.
            hideSoftKeyboard()
            viewModel.submitButtonClicked()
        }
    }

    private fun showCompletedModal(success: Boolean) {
        // render runs again and again while the state stays Completed, so this guard keeps a
        // single dialog on screen.
        if (completedModal?.isShowing == true) return
        completedModal = MaterialDialog(requireContext()).apply {
            // Binds the dialog to the fragment's lifecycle so that it is dismissed when the
            // fragment is destroyed.
            lifecycleOwner(this@DeviceRegisterFormFragment)
            title(if (success) R.string.registered else R.string.error)
            // Success after a refill from saved state shows thanks_for_updating, success otherwise
            // shows thanks_for_registering, and failure shows registration_error.
            message(
                if (success) {
                    if (isProductRegistered) {
                        R.string.thanks_for_updating
                    } else {
                        R.string.thanks_for_registering
                    }
                } else {
                    R.string.registration_error
                }
            )
            positiveButton(R.string.ok)
            // Runs on every dismissal, whether from OK or from render closing the dialog.
            // completeModalDismissed is always called, but navigation happens only on success: the
            // next setup step inside setup, or completeModalPositiveButtonClicked outside it.
            onDismiss {
                viewModel.completeModalDismissed()
                if (success) {
                    if (args.isInSetup) {
                        setupViewModel.navigateToNextStep(SetupStep.REGISTRATION)
                    } else {
                        viewModel.completeModalPositiveButtonClicked()
                    }
                }
            }
            show()
        }
    }
}
