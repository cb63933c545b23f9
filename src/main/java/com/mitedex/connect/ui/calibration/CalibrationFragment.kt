/*
 * Runs the head interaction calibration screen. Button clicks go to CalibrationViewModel, which
 * dispatches actions to the shared AppState. Each new state comes back through render, which
 * updates the buttons, the progress indicator and the result dialogs. The isInSetup argument picks
 * the telemetry view name, whether the skip button shows and where the success dialog leads.
 */
package com.mitedex.connect.ui.calibration

import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import org.koin.androidx.viewmodel.ext.android.viewModel

class CalibrationFragment : StateFragment<AppState>(R.layout.calibration_fragment) {
    override val viewModel: CalibrationViewModel by viewModel()

    private val args by coordinatorArgs(CalibrationFragmentArgs())

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val calibrateButton: MaterialButton by bindView(R.id.btn_calibrate)
    private val skipButton: MaterialButton by bindView(R.id.btn_skip)
    private val calibrationIndicator: ActivityIndicator by bindView(R.id.activity_indicator)

    /**
     * These hold the last dialog shown, so render can tell whether one is already on screen.
     */
    private var errorDialog: MaterialDialog? = null
    private var successDialog: MaterialDialog? = null

    /**
     * The view name sent to telemetry depends on isInSetup, and so does the device it is tagged
     * with.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView(
            if (args.isInSetup) "Device Setup Head Interaction Calibration" else "Device Head Interaction Calibration",
            args.isInSetup
        )

        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }

        calibrateButton.setOnClickListener { viewModel.beginCalibration() }
        skipButton.setOnClickListener { viewModel.navigateToNext(args.isInSetup) }
    }

    /**
     * Runs on every state change. For example, calibrationEnabled true disables the calibrate
     * button and shows the indicator, and false does the reverse.
     */
    override fun render(state: AppState) = with(state.deviceInteractionsState) {
        calibrateButton.isEnabled = !calibrationEnabled
        calibrationIndicator.visibility = if (calibrationEnabled) View.VISIBLE else View.GONE
        skipButton.visibility = if (args.isInSetup) View.VISIBLE else View.GONE
        // Without the isShowing check, each render while calibrationFailed stays true would stack
        // another dialog. Once the dialog closes, a later render with the flag still set opens a
        // new one.
        if (calibrationFailed && errorDialog?.isShowing != true) { errorDialog = showErrorModal() }
        if (calibrationSuccess && successDialog?.isShowing != true) { successDialog = showSuccessModal() }
    }

    /**
     * The dialog cannot be cancelled, so the user must press retry, which starts calibration
     * again, or the negative button, which dispatches the reset. lifecycleOwner ties the dialog to
     * this fragment's lifecycle.
     */
    private fun showErrorModal() = MaterialDialog(requireContext()).show {
        lifecycleOwner(this@CalibrationFragment)
        title(R.string.error)
        cancelable(false)
        message(R.string.calibration_error_message)
        positiveButton(R.string.try_again) { viewModel.beginCalibration() }
        negativeButton { viewModel.resetState() }
    }

    /**
     * The positive button branches on isInSetup. Outside setup it resets and goes back, and during
     * setup it resets and moves on to the device interactions route.
     */
    private fun showSuccessModal() = MaterialDialog(requireContext()).show {
        lifecycleOwner(this@CalibrationFragment)
        title(R.string.success)
        cancelable(false)
        message(R.string.calibration_success)
        positiveButton {
            when {
                !args.isInSetup -> {
                    viewModel.returnToSettings()
                }
                args.isInSetup -> {
                    viewModel.navigateToNext(args.isInSetup)
                }
            }
        }
    }
}
