/*
 * Handles the software update tap. When the first update item's component is of the app or manual
 * kind, it redirects to that item's download URL. Otherwise it stops the fragment's timer and asks
 * the view model to navigate to the software update.
 */
package com.mitedex.connect.ui.deviceupdates

import android.view.View
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareState
import com.mitedex.connect.util.CinemaStreamUtil

class SoftwareUpdateClickListener(
    private val firmwareState: DeviceFirmwareState,
    private val withAppState: AppState,
    private val fragment: DeviceFirmwareFragment,
    private val appState: AppState
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (CinemaStreamUtil().isUpdateTypeAppManual(
                firmwareState.updateItems[DeviceFirmwareFragmentFives.ZERO_INDEX].updateFile?.component.toString()
            )
        ) {
            fragment.redirectToUrlForTypeAppOrManual(
                firmwareState.updateItems[DeviceFirmwareFragmentFives.ZERO_INDEX].updateFile?.downloadUrl.toString()
            )
        } else {
            fragment.stopTimer()
            fragment.viewModel.navigateToSoftwareUpdate()
        }
    }

}
