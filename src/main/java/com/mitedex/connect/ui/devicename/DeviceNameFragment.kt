/*
 * Lets the user view and edit a device's name, during device setup or afterwards, and passes the
 * result to DeviceNameViewModel. The fragment picks its length limit, allowed characters and
 * fallback names by device family from Constants. OneThreeNashVilleAustin names are pre-filled
 * from local preferences in onResume; other devices take the name that render receives in
 * AppState. render shows errors, moves on after a save, and sets the progress bar and button. For
 * CinemaBar devices, an IO coroutine checks for Apple Home naming, and onPause cancels that work.
 */
package com.mitedex.connect.ui.devicename

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.textfield.TextInputEditText
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicename.DeviceNameStatus
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.utils.hideSoftKeyboard
import com.milania.oskit.utils.onTextChanged
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceNameFragment : StateFragment<AppState>(R.layout.device_setup_name_fragment) {
    private val args: DeviceNameFragmentArgs by coordinatorArgs(DeviceNameFragmentArgs())
    override val viewModel: DeviceNameViewModel by viewModel()
    private val setupViewModel: DeviceSetupViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val deviceNameField: TextInputEditText by bindView(R.id.edit_device_name)
    private val nextButton: Button by bindView(R.id.btn_next)
    private val progress: ProgressBar by bindView(R.id.progress_name)
    /**
     * Length limits by family: a CinemaBar takes up to 248 characters, a OneThreeNashVilleAustin
     * 27, and every other device 30.
     */
    private val maxCharCinemabar = 248
    private val maxCharExceptCinemabar = 30
    private val maxCharOneThree = 27
    private val regexT5Device = "^[0-9a-zA-Z !\"#¤/()=?@\${}0+-<>|.;:~_*']+\$"
    private val regexOtherProduct = "^[0-9a-zA-Z !\"#¤/()=?@£\$€{}0+-<>|,.;:~_*']+\$"
    /**
     * A negated character class: replace(Regex(regexDeviceName), "") removes each character
     * outside the bracketed set from names read from state or preferences.
     */
    private val regexDeviceName = """[^a-zA-Z0-9 !@#$%^&*()-_=+\[\]{}|;:'",.<>/?]"""
    /**
     * No lifecycle scope is used, so onPause cancels this scope's children and the scope stays
     * usable for the next onResume.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val cinemaStreamAPI = CinemaStreamAPI()
    /**
     * Last name received in an Updated state, after stripping; the next button compares the field
     * with it to choose between the skip path and a save. It stays empty until the first Updated
     * state arrives.
     */
    private var fetchDeviceName = ""

    /**
     * Created lazily on first error, so requireContext() is only called once the fragment is
     * attached.
     */
    private val errorDialog: MaterialDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@DeviceNameFragment)
            title(R.string.error)
            positiveButton()
            // Dismissing the dialog reports to the view model, which can then leave the error
            // status that render shows.
            onDismiss { viewModel.onErrorDialogDismissed() }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(
            if (args.isInSetup) TELEMETRY_DEVICE_SETUP_NAME else TELEMETRY_DEVICE_NAME,
            args.isInSetup
        )

        // OneThreeNashVilleAustin devices skip this call; their name comes from preferences in
        // onResume instead.
        if (!Constants.isCurrentDeviceOneThreeNashVilleAustin())
            viewModel.onActivityCreated()

        var maxChar = if (Constants.isCurrentDeviceCinemaBar()) {
            maxCharCinemabar
        } else {
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) maxCharOneThree else maxCharExceptCinemabar
        }

        // T5 devices get the narrower character set; the other set also allows characters such as
        // the pound and euro signs and the comma.
        val regex = if (Constants.isCurrentT5Device()) Regex(regexT5Device) else Regex(
            regexOtherProduct
        )

        // CinemaBar names are only length-limited; other devices reject input outside the allowed characters
        deviceNameField.filters = arrayOf(InputFilter.LengthFilter(maxChar), InputFilter { cs, _, _, _, _, _ ->
            if (!Constants.isCurrentDeviceCinemaBar()) {
                // An empty source is a deletion, so it must pass through unchanged.
                if (cs == "") {
                    return@InputFilter cs
                }
                // The whole inserted chunk must match, so a paste with one disallowed character is
                // dropped entirely. setText also runs these filters, so a pre-filled name gets the
                // same check.
                if (cs.matches(regex)) {
                    return@InputFilter cs
                }
                // Returning an empty string discards the insertion.
                return@InputFilter ""
            }
            // null keeps the source as typed, so only the length filter applies.
            null
        })

        // Clears the keep-screen-on flag so the display may sleep while this screen is shown.
        var activity = requireActivity()
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()

        // Pre-fill only when the field is empty, so text the user already typed survives a pause
        // and resume.
        if (Constants.isCurrentDeviceOneThreeNashVilleAustin() && deviceNameField.text.isNullOrEmpty()) {
            if (args.isInSetup) {
                // If the stripped product name is empty, the current device's template name is
                // used instead.
                val productNameUnderSetup =
                    AppStateRelay().state.setup.productUnderSetup?.nameOrProductName()
                        ?.replace(Regex(regexDeviceName), "")
                deviceNameField.setText(
                    productNameUnderSetup?.ifEmpty {
                        AppStateRelay().state.devices.currentDevice?.template?.name.toString()
                    }
                )
            } else {
                // Saved names are keyed by the current device's address string. If nothing is
                // stored, or stripping leaves nothing, the template name of the product under
                // setup is used, or the current device's when no setup is running.
                val productToRead =
                    PreferenceCinemaFIves(requireContext()).getDeviceNamePref(
                        AppStateRelay().state.devices.currentDevice?.address.toString()
                    ).replace(Regex(regexDeviceName), "")
                        .ifEmpty {
                            if (AppStateRelay().state.setup.productUnderSetup == null)
                                AppStateRelay().state.devices.currentDevice?.template?.name.toString()
                            else
                                AppStateRelay().state.setup.productUnderSetup?.template?.name.toString()
                        }
                deviceNameField.setText(productToRead)
            }
        }

        toolbar.setNavigationOnClickListener {
            if (args.isInSetup) {
                setupViewModel.cancelSetup()
            } else {
                viewModel.onNavigationButtonClicked()
            }
        }
        toolbar.setNavigationIcon(if (args.isInSetup) R.drawable.toolbar_close else R.drawable.toolbar_back)

        // OneThreeNashVilleAustin devices only need non-blank text to enable the button; for
        // others the view model checks the name and render reads hasValidName.
        deviceNameField.onTextChanged {
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                nextButton.isEnabled = !it.trim().isBlank()
            } else
                viewModel.onDeviceNameChanged(it)
        }
        nextButton.setOnClickListener {
            hideSoftKeyboard()

            // For these four families, the product under setup becomes the current device before
            // the name is stored. The preference key and serial number below then refer to the
            // device being set up.
            if ((args.isInSetup && Constants.isCurrentDeviceTheFivesSevensNines()) ||
                (args.isInSetup && Constants.isCurrentDeviceOneThreeNashVilleAustin()) ||
                (args.isInSetup && Constants.isCurrentT5Device()) ||
                (args.isInSetup && Constants.isCurrentCinema600Device())
            ) {
                // Failures here are only printed, so the name is still saved even if promotion or
                // telemetry throws.
                try {
                    AppStateRelay().state.devices.currentDevice =
                        AppStateRelay().state.setup.productUnderSetup
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    CinemaStreamUtil().callTelemetryAPIForFives(requireContext(), false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The name is written to preferences first, then handed to the skip path with the
            // device's serial number.
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                PreferenceCinemaFIves(requireContext()).setDeviceNamePref(
                    AppStateRelay().state.devices.currentDevice?.address.toString(),
                    deviceNameField.text.toString()
                )
                viewModel.onNameSameOnSkipClicked(
                    deviceNameField.text.toString(),
                    AppStateRelay().state.devices.currentDevice?.serialNumber.toString()
                )
            } else {
                // An unchanged name takes the skip path instead of a save. For example, if
                // "Kitchen" was fetched and is still in the field, nothing is written.
                if (fetchDeviceName == deviceNameField.text.toString()) {
                    viewModel.onNameSameOnSkipClicked(
                        deviceNameField.text.toString(),
                        AppStateRelay().state.devices.currentDevice?.serialNumber.toString()
                    )
                } else
                    viewModel.onSaveButtonClicked(deviceNameField.text.toString())
            }
        }
        // Called on every resume; a query still running when the fragment pauses is cancelled in
        // onPause.
        airplayNameChangeUsingAppleHome()
    }

    override fun onPause() {
        coroutineScope.coroutineContext.cancelChildren()
        super.onPause()
    }

    /**
     * Called with each new AppState; it checks for a factory reset first, then updates the view
     * for deviceNameView's status.
     */
    override fun render(state: AppState) {
        val viewState = state.deviceNameView
        (activity as MainActivity).checkForFactoryReset(state)

        when (viewState.status) {
            is DeviceNameStatus.ErrorFetching,
            is DeviceNameStatus.ErrorSaving -> {
                errorDialog.message(
                    if (viewState.status == DeviceNameStatus.ErrorSaving) R.string.device_name_error_saving else R.string.device_name_error_fetching
                )
                errorDialog.show()
            }

            is DeviceNameStatus.Updated -> {
                // OneThreeNashVilleAustin devices keep the name from preferences, so an Updated
                // state does not overwrite their field.
                if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    fetchDeviceName = viewState.deviceName.replace(
                        Regex(regexDeviceName),
                        ""
                    )
                    deviceNameField.setText(fetchDeviceName.ifEmpty {
                        if (state.setup.productUnderSetup == null)
                            state.devices.currentDevice?.template?.name.toString()
                        else
                            state.setup.productUnderSetup?.template?.name.toString()
                    })
                }
                // Updated states that did not come from a fetch follow a save, so the screen moves
                // on: to the next setup step, or back when outside setup.
                if (!(viewState.status as DeviceNameStatus.Updated).fromFetch) {
                    if (args.isInSetup) {
                        setupViewModel.navigateToNextStep(SetupStep.NAME_SELECTION)
                    } else {
                        viewModel.onNavigationButtonClicked()
                    }
                }
            }

            else -> {}
        }

        // The progress bar is shown only while the status is Busy.
        progress.visibility = if (viewState.status == DeviceNameStatus.Busy) View.VISIBLE else View.GONE
        // OneThreeNashVilleAustin devices keep the button visible and enable it from the field's
        // text alone, like the text listener in onResume.
        if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            nextButton.visibility = View.VISIBLE
            nextButton.isEnabled =
                deviceNameField.text?.trim()?.isBlank() == false
        } else {
            // Other devices hide the button while Busy and rely on the view model's hasValidName.
            nextButton.visibility = if (viewState.status == DeviceNameStatus.Busy) View.GONE else View.VISIBLE
            nextButton.isEnabled = viewState.hasValidName
        }
        // Outside setup the button reads "save"; the T5 ANC check below can override either label.
        if (!args.isInSetup) {
            nextButton.text = getString(R.string.save)
        }
        if (state.setup.productUnderSetup?.template ==  t5ANCTrueWirelessDeviceTemplate){
            nextButton.text = getString(R.string.str_continue)
        }
    }

    // Shows a warning when the CinemaBar's AirPlay name was set through Apple Home
    private fun airplayNameChangeUsingAppleHome(){
        if (Constants.isCurrentDeviceCinemaBar()){
            coroutineScope.launch {
                try {
                    val isAppleHomeAirplayName = cinemaStreamAPI.getAppleHomeState()
                    // View work must run on the main thread, so the result is passed back to Main
                    // before the warning is shown.
                    withContext(Dispatchers.Main){
                        if (isAppleHomeAirplayName) {
                            val airplayNameTxtView = requireView().findViewById<TextView>(R.id.txt_airplay_name_warning_msg)
                            airplayNameTxtView.visibility = View.VISIBLE
                            viewModel.trackView(
                                "$TELE_DEVICE_NAME$TELE_DEVICE_NAME_TRUE",
                                args.isInSetup
                            )
                        }else{
                            viewModel.trackView(
                                "$TELE_DEVICE_NAME$TELE_DEVICE_NAME_FALSE",
                                args.isInSetup
                            )
                        }
                    }
                }catch (e : Exception){
                    // Cancellation from onPause is rethrown so it is not logged as a failed check
                    // or tracked as "false".
                    if (e is CancellationException) throw e
                    viewModel.trackView(
                        "$TELE_DEVICE_NAME$TELE_DEVICE_NAME_FALSE",
                        args.isInSetup
                    )
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Telemetry view names; the Apple Home name is joined with "true" or "false" to record the
     * result of the query.
     */
    companion object {
        const val TELEMETRY_DEVICE_NAME = "Device Name"
        const val TELEMETRY_DEVICE_SETUP_NAME = "Device Setup Name"
        const val TELE_DEVICE_NAME = "Device Named via Apple Home App:"
        const val TELE_DEVICE_NAME_TRUE = "true"
        const val TELE_DEVICE_NAME_FALSE = "false"
    }
}
