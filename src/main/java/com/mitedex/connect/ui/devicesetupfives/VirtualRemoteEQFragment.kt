/*
 * Shows one device-setup screen: it records a view event once the activity exists, wires the
 * toolbar's back action and a continue button, and, for one device group, swaps the header text.
 * The Koin-injected model is exposed through the `viewModel` override, so the base class and every
 * handler share one instance. `render` is empty, so state updates never change this screen.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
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

class VirtualRemoteEQFragment : StateFragment<AppState>(R.layout.virtualremoteeq) {

    private val model: DeviceSetupFivesViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    /**
     * Built once per fragment instance when the field initializes, by appending a fixed suffix to
     * the name returned from CinemaStreamUtil; it is the name every view event of this screen
     * uses.
     */
    private val TELE_VIRTUAL_REMOTE_EQ = CinemaStreamUtil().isNameOfFivesSevensNines() + " - Virtual Remote + EQ"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_VIRTUAL_REMOTE_EQ)
        toolbar.setNavigationOnClickListener { viewModel.back() }

        continueButton.setOnClickListener {
            // Devices matching isCurrentDeviceNashVilleAustin continue to EQ setup, and all other
            // devices skip straight to night mode.
            if (Constants.isCurrentDeviceNashVilleAustin()) {
                viewModel.redirectToSetupEQ()
            } else {
                viewModel.redirectToNightMode()
            }
        }

        if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            // The `!!` relies on onActivityCreated running after the layout view has been created;
            // for devices outside this check the layout's own header text stays.
            val textview = view!!.findViewById<TextView>(R.id.header)
            textview.text = getString(R.string.txt1_virtual_remote_eq_one_three)
        }
    }

    override fun render(state: AppState) {}
    override val viewModel get() = model
}
