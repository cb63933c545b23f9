/*
 * Handles the firmware update tap in one of three ways. For the device flagged by Constants, it
 * logs telemetry and opens a support page in the browser. When the first update item's component
 * is of the app or manual kind, it redirects to that item's download URL. Otherwise it restarts
 * the fragment's timing and either advances the setup queue or shows the first instructions.
 */
package com.mitedex.connect.ui.deviceupdates

import android.content.Intent
import android.net.Uri
import android.view.View
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareState
import com.mitedex.connect.util.CinemaStreamUtil
import java.util.Date

class FirmwareUpdateClickListener(
    private val firmwareState: DeviceFirmwareState,
    private val withAppState: AppState,
    private val fragment: DeviceFirmwareFragment,
    private val appState: AppState
) : View.OnClickListener {

    override fun onClick(view: View) {
        if(Constants.isCurrentCinema600Device()){
            CinemaStreamUtil().sendCinemaBarTelemetry("Cinema 600 - Update Firmware Tapped")
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/4406297805076"))
            fragment.startActivity(browserIntent)
        }else{
            // Only the item at ZERO_INDEX is inspected, so an empty update list makes this index
            // throw.
            if (CinemaStreamUtil().isUpdateTypeAppManual(
                    firmwareState.updateItems[DeviceFirmwareFragmentFives.ZERO_INDEX].updateFile?.component.toString()
                )
            ) {
                fragment.redirectToUrlForTypeAppOrManual(
                    firmwareState.updateItems[DeviceFirmwareFragmentFives.ZERO_INDEX].updateFile?.downloadUrl.toString()
                )
            } else {
                fragment.stopTimer()
                fragment.startTimeStamp = Date()
                if (fragment.args.isInSetup) {
                    fragment.viewModel.evaluateUpdateProcessQueue()
                } else {
                    fragment.showInitialInstructionSet()
                }
            }
        }
    }

}
