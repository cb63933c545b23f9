package com.mitedex.connect.ui.deviceupdates

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.views.Toolbar
import android.widget.ImageButton

/**
 * Asks for confirmation before cancelling a firmware update. The state is reset only when OK is
 * pressed.
 */
internal class CancelUpdateClickListener(private val fives: DeviceFirmwareFragmentFives) : View.OnClickListener {

    override fun onClick(v: View?) {
        //Display a pop-up to get user confirmation when the Cancel Update button is clicked
        MaterialDialog(fives.requireContext()).apply{
            // Ties the dialog to the fragment's lifecycle so it does not outlive the fragment.
            lifecycleOwner(fives)
            title(R.string.device_update_cancel_msg)
            negativeButton(R.string.cancel)
            // Only the OK button runs the reset. Cancel just closes the dialog.
            positiveButton(R.string.ok, click = {
                try{
                    fives.viewModel.connectToDevice()
                    //Clear the list of pending firmware updates
                    DeviceFirmwareFragmentFives.availableUpdateItemList?.clear()
                    // If the device is neither type, the component list is left as is.
                    if(Constants.isCurrentDeviceTheFivesSevensNines()){
                        //Reset the component list for the update
                        fives.updateComponentListForUpdate()
                    }
                    else if(Constants.isCurrentCinema600Device()){
                        //Reset the component list for the update
                        fives.updateComponentListForUpdateCinema600()
                    }

                    //Reset the BLE completion flag
                    fives.isBleCompleteCalled = false

                    //Report the canceled firmware update status
                    fives.sendFirmwareUpdateStatusOTAUpdate(
                        fives.cinemaStreamUtil.getProductNameUsingHardwareVersion().plus(": ")
                            .plus(fives.selectedFirmwareItem?.component).plus(": Canceled"),
                        fives.EMPTY_STR
                    )

                    //Disable automatic retrying
                    fives.retryAutomatically = false

                    //Reset the failUpdateTrial when Cancel is clicked
                    fives.failUpdateTrial = 1

                    //Reset the buttons and views back to the initial stage when canceled
                    if (!fives.mBLEUpgradeStatus) {
                        // Views return to the initial stage only when no BLE upgrade is running.
                        // Otherwise the abort goes to the view model below.
                        fives.closeFile()

                        //Navigation UP Button
                        val toolbar: Toolbar = fives.requireView().findViewById(R.id.toolbar)
                        val buttonNavigationButton: ImageButton =
                            toolbar.findViewById(R.id.navigation_icon)
                        buttonNavigationButton.visibility = View.VISIBLE

                        //Hide the Progress Bar & Its Related Actions
                        fives.activityIndicator.visibility = View.GONE
                        fives.progressText.visibility = View.GONE
                        fives.progressStatusText.visibility = View.GONE
                        fives.installingUpdateText.visibility = View.GONE

                        //Show the update available container and release notes
                        fives.updateAvailableCont.visibility = View.VISIBLE
                        fives.releaseNotesButton.visibility = View.VISIBLE

                        //Show the Warning container based on isViewShow
                        fives.llWarning.visibility = if (fives.isViewShow(false)) View.VISIBLE else View.GONE

                        //Set the Update Button to Enable and Set the title of the Button
                        fives.updateButton.apply {
                            isEnabled = true
                            visibility = View.VISIBLE
                        }
                        fives.updateButton.text = fives.getString(R.string.update_software)

                        //Clear the Update Status Text
                        fives.installingUpdateText.text = fives.EMPTY_STR
                        fives.installingUpdateText.setText(fives.EMPTY_STR)

                        //Display Help Button and Hide Abort Update Button
                        if(AppStateRelay().getState().setup.productUnderSetup == null) {
                            fives.helpButton.visibility = View.VISIBLE
                        }
                        fives.abortButton.visibility = View.GONE

                        //Reset the Update Warning Text
                        fives.updateWarningBodyText.visibility = View.VISIBLE
                        fives.updateWarningBodyText.text =
                            fives.getString(R.string.warning_text_fives)
                    }
                    else{
                        // Here the views are not reset, because a BLE upgrade is still running.
                        fives.viewModel.abortUpdate()
                    }
                }
                catch(e:Exception){
                    // An exception is only logged. Any steps after the failing one are skipped, so
                    // the state may be only partly reset.
                    e.printStackTrace()
                }
            })
        }.show()
    }
}
