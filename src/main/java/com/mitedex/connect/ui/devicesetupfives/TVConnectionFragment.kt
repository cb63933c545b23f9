/*
 * Drives a TV connection setup screen. When the activity is created it logs a view event and sends
 * toolbar back and continue taps to the view model. It fills both subheaders from format string
 * resources and opens a support page in a browser when the skip text is tapped. The view model's
 * state is not used to update the screen.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class TVConnectionFragment : StateFragment<AppState>(R.layout.tvconnection) {
    override val viewModel by viewModel<DeviceSetupFivesViewModel>()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    private val skipText: TextView by bindView(R.id.txt_skip)
    private val subheader: TextView by bindView(R.id.subheader)
    private val subHeader2: TextView by bindView(R.id.subheader2)
    /**
     * Tracking name computed once per fragment instance: the util's result followed by a fixed
     * suffix.
     */
    private val TELE_TV_CONNECTION: String = CinemaStreamUtil().isNameOfFivesSevensNines() + " -  TV Connection"
    /**
     * A single double-quote character, passed twice as format arguments so the second subheader
     * text appears between quotes.
     */
    private val delemeterQuata = "\""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_TV_CONNECTION)
        toolbar.setNavigationOnClickListener { viewModel.back() }

        continueButton.setOnClickListener {
            viewModel.redirectToVirtualRemoteEQ()
        }
        try {
            // A failure here, such as a format mismatch in the resource, is only printed, and the
            // screen stays usable without this text.
            subHeader2.setText(getString(R.string.txt3_tv_connection, delemeterQuata, delemeterQuata))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        skipText.setOnClickListener {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/360043032612"))
            requireContext().startActivity(browserIntent)
        }
        try {
            // Product name derived from the hardware version; if this or the formatting below
            // throws, the error is printed and the subheader keeps its layout text.
            val nameOfModel1: String = CinemaStreamUtil().displayProductNameUsingHardwareVersion()
            try {
                subheader.setText(getString(R.string.txt2_tv_connection, nameOfModel1))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Left empty: this screen does not react to AppState updates.
     */
    override fun render(state: AppState) {

    }
}
