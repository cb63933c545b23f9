/*
 * Drives the device search and connection screen. onActivityCreated starts two rotating rings and
 * asks the view model to initialize, and render maps the setup connection state to a status text
 * and to error handling. A plain error shows a modal whose dismissal cancels setup. A
 * read-characteristics failure on devices matched by isCurrentDeviceTheFivesSevensNines is retried
 * by calling initialize again, while other devices give up at once. The retry count in
 * countReadChar persists across renders, and errorModal keeps at most one dialog on screen.
 */
package com.mitedex.connect.ui.devicesetup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSetupConnectionFragment : StateFragment<AppState>(R.layout.device_setup_connection_fragment) {

    override val viewModel: DeviceSetupViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val text: TextView by bindView(R.id.connection_text)
    private val ring1: View by bindView(R.id.ring1)
    private val ring2: View by bindView(R.id.ring2)
    /**
     * Counts read-characteristics errors that render sees for the retried devices; it goes back to
     * 0 only when the limit is reached.
     */
    private var countReadChar = 0
    private var errorModal: MaterialDialog? = null
    private var ringAnimator: AnimatorSet? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Device Setup Search")

        toolbar.setNavigationOnClickListener {
            viewModel.cancelSetup()
        }

        // The rings turn once every 1500 and 1750 ms, so they drift apart; each child is started
        // on its own inside apply and repeats forever.
        ringAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(ring1, "rotation", 360f)
                    .apply {
                        duration = 1500
                        interpolator = LinearInterpolator()
                        repeatCount = ValueAnimator.INFINITE
                        start()
                    },
                ObjectAnimator.ofFloat(ring2, "rotation", 360f)
                    .apply {
                        duration = 1750
                        interpolator = LinearInterpolator()
                        repeatCount = ValueAnimator.INFINITE
                        start()
                    }
            )
        }
        viewModel.initialize()
    }

    override fun onDestroyView() {
        // The children were started individually rather than through the set, so each is cancelled
        // directly; otherwise the endless rotations would keep running after the view is gone.
        ringAnimator?.childAnimations?.forEach { it.cancel() }
        ringAnimator = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Sets the shared read timeout back to 15 every time this screen resumes.
        Constants.readTimoutSec = 15
    }

    override fun render(state: AppState) {

        with(state.setup) {
            when (deviceConnectionState) {
                SetupConnectionState.Error -> {
                    showErrorModal(
                        R.string.error,
                        R.string.setup_connection_error
                    )
                }
                SetupConnectionState.Error_READ_CHARS_ONBOARD -> {
                    //going to try and handle this here first, then if it fails
                    // then show modal message.
                    if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                        countReadChar += 1
                        // With a limit of 4, errors one to three call initialize again. The fourth
                        // resets the count, returns the connection to idle, shows the step-one
                        // prompt only when isCurrentDeviceTheFives matches, and sends the failure
                        // telemetry.
                        if (countReadChar >= 4) {
                            countReadChar = 0
                            viewModel.setConnectionStateIdle()
                            if (Constants.isCurrentDeviceTheFives()) {
                                viewModel.trackView("${CinemaStreamUtil().isNameOfFivesSevensNines()} Onboarding - Step 1 Not Completed")

                                showErrorModal(
                                    R.string.title_step1_prompt,
                                    R.string.title_step1_not_complete
                                )

                            }

                            CinemaStreamUtil().sendTelemetryForFailReadFirmwareVersions()

                        } else {
                            viewModel.initialize()
                        }
                    } else {
                        // Devices outside the retried group get no retry and no modal here; they
                        // go straight to idle and send the failure telemetry.
                        viewModel.setConnectionStateIdle()
                        CinemaStreamUtil().sendTelemetryForFailReadFirmwareVersions()

                    }

                }
                else -> {}
            }

            // Both error states and any state not listed fall through to the connecting text.
            text.text = when (deviceConnectionState) {
                SetupConnectionState.Searching -> getString(R.string.searching)
                SetupConnectionState.Connecting -> getString(R.string.connecting)
                SetupConnectionState.Connected -> getString(R.string.connected)
                else -> getString(R.string.connecting)
            }
        }
    }

    private fun showErrorModal(errorId: Int, messageId: Int) {
        // render can run many times while an error state holds, so a dialog that is already
        // visible is kept instead of stacking another on top.
        if (errorModal?.isShowing == true) return
        errorModal = MaterialDialog(requireContext()).apply {
            // Binding the dialog to this fragment's lifecycle ties it to the fragment rather than
            // leaving it open on its own.
            lifecycleOwner(this@DeviceSetupConnectionFragment)
            title(errorId)
            message(messageId)
            positiveButton(R.string.ok)
            // Any dismissal, from the OK button or otherwise, cancels setup.
            onDismiss {
                viewModel.cancelSetup()
            }
            show()
        }
    }
}
