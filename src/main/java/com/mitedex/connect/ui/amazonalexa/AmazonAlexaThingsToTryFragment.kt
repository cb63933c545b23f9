/*
 * Shows suggested Alexa phrases for one device and lets the user finish or open the Amazon Alexa
 * deep link. When the activity is created it records a view event, then wires the toolbar and both
 * buttons to the view model. Each later render fills the copy from app state. The device comes
 * from the product under setup when args.isInSetup is true, otherwise from the current device, and
 * the same flag picks the telemetry view name and the done navigation.
 */
package com.mitedex.connect.ui.amazonalexa

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class AmazonAlexaThingsToTryFragment
  : StateFragment<AppState>(R.layout.amazon_alexa_things_to_try_fragment) {

    override val viewModel by viewModel<AmazonAlexaViewModel>()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val thingsToTryText by bindView<TextView>(R.id.things_to_try_copy)
    private val secondaryButton by bindView<MaterialButton>(R.id.btn_secondary)
    private val primaryButton by bindView<MaterialButton>(R.id.btn_primary)
    private val successGroup by bindView<View>(R.id.success_group)

    // The default instance, with both flags false, is supplied as the fallback when the
    // coordinator provides no arguments.
    val args: AmazonAlexaThingsToTryFragmentArgs by coordinatorArgs(AmazonAlexaThingsToTryFragmentArgs())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Passing true makes the view model attach the product under setup to the event instead of
        // the current device.
        if (args.isInSetup) {
            viewModel.trackView("Device Setup Amazon Alexa Things To Try", true)
        } else {
            viewModel.trackView("Device Amazon Alexa Things To Try")
        }

        toolbar.setNavigationOnClickListener {
            viewModel.onNavigationButtonClicked()
        }

        // Both flags are forwarded, since the view model needs both to pick the back destination.
        primaryButton.setOnClickListener {
            viewModel.onThingsToTryDoneClicked(
                isInSetup = args.isInSetup,
                args.isPresentedFromSuccessfulConnection
            )
        }

        secondaryButton.setOnClickListener {
            openAmazonAlexaApp()
        }
    }

    override fun render(state: AppState) {
        val currentDevice = if (args.isInSetup) {
            state.setup.productUnderSetup
        } else {
            state.devices.currentDevice
        }

        // While the chosen device is null nothing is touched, so the copy and the success group
        // keep whatever they last showed.
        currentDevice?.let {
            // The success group is visible only when this screen was reached right after a
            // connection succeeded.
            successGroup.isVisible = args.isPresentedFromSuccessfulConnection
            // The same template name fills all four placeholders in the string resource.
            thingsToTryText.text = String
                .format(
                    getString(
                        R.string.amazon_alexa_things_to_try_copy,
                        it.template.name,
                        it.template.name,
                        it.template.name,
                        it.template.name
                    )
                )
        }
    }

    // Builds the Uri from a string resource and hands it to any activity that handles ACTION_VIEW
    // for it.
    private fun openAmazonAlexaApp() {
        val alexaDeepLink = Uri
            .parse(getString(R.string.amazon_alexa_deep_link))
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                alexaDeepLink
            )
        )
    }
}
