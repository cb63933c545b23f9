/*
 * Runnable that clears the in-progress UI by hiding the indicator and calling screenToggle(false),
 * then starts exactly one follow-up action on the view model.
 */
package com.mitedex.connect.ui.devicesettings

import com.mitedex.connect.domain.Constants

internal class UpdateTextTask(private val fragment: DeviceSettingsFragment) : Runnable {
    override fun run() {
        fragment.connectionIndicatorAnimGroup.isVisible = false
        fragment.screenToggle(false)
        // These two device families always report factory reset complete and remove the device;
        // others remove it only when isFactoryReset is set.
        if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            fragment.viewModel.factoryResetComplete()
            fragment.viewModel.onRemoveDeviceClicked()
        } else if (fragment.isFactoryReset) {
            fragment.viewModel.onRemoveDeviceClicked()
        } else {
            fragment.viewModel.navigateToLandingScreen()
        }
    }
}
