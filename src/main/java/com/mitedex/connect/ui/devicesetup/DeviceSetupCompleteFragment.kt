/*
 * Shows the final setup screen for the product being added. render fills the hero image and name
 * from the setup state. The done button sends telemetry based on whether the device was added
 * manually, marks onboarding finished, and then hands off to the view model. The quick start
 * button only forwards to the view model.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class DeviceSetupCompleteFragment : StateFragment<AppState>(R.layout.device_setup_complete) {
    override val viewModel: DeviceSetupViewModel by viewModel()

    private val heroImage: ImageView by bindView(R.id.img_hero)
    private val nameView: TextView by bindView(R.id.txt_device_name)
    private val doneButton: MaterialButton by bindView(R.id.btn_next)

    private val quickStartGuide: MaterialButton by bindView(R.id.btn_register_product)

    // Resolved from the root Koin scope when the fragment is constructed
    private val appPreferences: AppPreferencesRepository = object : KoinComponent {
        val value: AppPreferencesRepository by inject()
    }.value

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Device Setup Complete")
    }

    override fun render(state: AppState) {
        with(state.setup) {
            try {
                // Prefers the variant image, then the template's product image, and falls back to
                // resource id 0 when the product or both images are missing.
                heroImage.setImageResource(productUnderSetup?.variantDefaultImage ?: (productUnderSetup?.template?.productImage
                ?: 0))
                nameView.text = productUnderSetup?.label
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Both listeners are set again on each resume, and each call replaces the listener set
        // before it.
        quickStartGuide.setOnClickListener {
            viewModel.navigateToQuickStart()
        }
        doneButton.setOnClickListener {
            if (appPreferences.addedDeviceManually) {
                CinemaStreamUtil().sendCinemaBarTelemetry("Product Added: Added Manually")
            } else {
                CinemaStreamUtil().sendCinemaBarTelemetry("Product Added: Found Via Scan")
            }
            // The shared onboarding flag is set before setupCompleteClicked runs, so anything that
            // call reads already sees the device as onboarded.
            Constants.isDeviceOnboarded = true
            viewModel.setupCompleteClicked()

        }
    }
}
