/*
 * Shows a quick-check info step whose header names the connected device, then keeps the screen on.
 * Setup happens once in onActivityCreated: it tracks the view, wires back and continue to the view
 * model, formats the header and sets the window flag. The one model check,
 * isCurrentDeviceOneThreeNashVilleAustin, is called twice, to pick both the name source and the
 * header template.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class QuickCheckInfoFragment : StateFragment<AppState>(R.layout.quickcheckinfo) {

    override val viewModel: DeviceSetupFivesViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val header: TextView by bindView(R.id.textView_header_QC_info)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    private val TELE_QUICK_CHECK_INFO =
        CinemaStreamUtil().isNameOfFivesSevensNines() + " - Quick Check Info"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_QUICK_CHECK_INFO)

        toolbar.setNavigationOnClickListener { viewModel.back() }
        continueButton.setOnClickListener { viewModel.quickCheckInfoContinueButtonClicked() }

        // For that model family the name comes from isNameOfFivesSevensNines; for every other
        // device it comes from the hardware version.
        val deviceName = if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            CinemaStreamUtil().isNameOfFivesSevensNines()
        } else CinemaStreamUtil().displayProductNameUsingHardwareVersion()


        try {
            var content = getString(R.string.header_quickcheckinfo, deviceName)

            // Replaces the default template with the alternate one while keeping the same
            // deviceName argument.
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                content = getString(R.string.header_quickcheckinfo_one_three, deviceName)
            }

            header.text = content
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The flag is set on the host activity's window, so it covers the whole activity, not just
        // this fragment.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun render(state: AppState) {
    }
}
