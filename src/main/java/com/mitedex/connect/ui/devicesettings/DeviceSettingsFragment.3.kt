package com.mitedex.connect.ui.devicesettings

import android.content.Context
import android.os.Handler
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.eq.getPresentNameFromId
import com.mitedex.connect.ui.eq600.getPresentNameFromId600
import com.mitedex.connect.ui.equalizer.getEqPreset
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.AppCenterErrorReporter
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSettingsFragment : StateFragment<AppState>() {
    companion object

    override val viewModel by viewModel<DeviceSettingsViewModel>()
    private val toolbar: Toolbar by enameView(R.id.toolbar)
    private val settingsContainer: RecyclerView by enameView(R.id.settings_container)
    private val connectionIndicator: ActivityIndicator by enameView(R.id.cib)

    private val cinemaStreamUtil: CinemaStreamUtil = get()
    private val appPreferences: AppPreferencesRepository = get()

    private var ledModeValue = -1
    // Delay before the factory reset progress text of the Fives family is updated
    private val factoryResetTimeoutFives: Long = 2 * 60 * 1000
    private var mainHandler: Handler? = null
    private val CONTANTS_DOTS = "..."
    /**
     * Built on first use; requireContext throws if the fragment is not attached at that moment.
     */
    private val removeDialog: MaterialDialog by lazy { MaterialDialog(requireContext()) }
    private val updateTextTask = UpdateTextTask(this)

    private fun checkWithSoundAdjustMents(device: MitedexProduct?, status: Boolean): Boolean {
        // For this family the given status is ignored and the firmware version alone decides.
        return if (device != null && (
                    device.template == theFivesDeviceTemplate
                            ||
                            device.template == theSevensDeviceTemplate
                            ||
                            device.template == theNinesDeviceTemplate ||
                            device.template == theMclarenNinesDeviceTemplate
                    )
        ) {
            checkFivesFirmwareVersions(device)
        } else {
            status
        }
    }

    private fun checkFivesFirmwareVersions(device: MitedexProduct?): Boolean {
        if (device == null) {
            return false
        }
        val mVer = device.currentFirmwareVersion
        try {
            // The bound is inclusive: 1.6.0 itself passes, 1.5.9 does not.
            if (mVer >= SemVer(1, 6, 0)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppCenterErrorReporter.trackError("Device Settings", e.message)
        }
        return false
    }


    private fun entryIfFeatureExists(
        state: AppState,
        featureType: MitedexDeviceFeatureType,
        block: () -> ListItemAdapter.Entry
    ): ListItemAdapter.Entry? {
        // A null current device yields null here, not false, so this check passes; null matches no
        // template below, so the entry is built.
        if (state.devices.currentDevice?.hasFeature(featureType) == false) return null
        if (
                    state.devices.currentDevice?.template == theFivesDeviceTemplate || state.devices.currentDevice?.template == theSevensDeviceTemplate || state.devices.currentDevice?.template == theNinesDeviceTemplate
                            ||
                            state.devices.currentDevice?.template == theMclarenNinesDeviceTemplate
        ) {
            // Help is listed for this family on any firmware; every other entry needs firmware
            // 1.6.0 or later.
            if (featureType == MitedexDeviceFeatureType.HELP) {
                return block()
            }
            return if (state.devices.currentDevice != null && checkFivesFirmwareVersions(state.devices.currentDevice)) {
                block()
            } else {
                null
            }
        }

        return block()
    }

    private fun entryIfCondition(
        condition: Boolean,
        block: () -> ListItemAdapter.Entry
    ): ListItemAdapter.Entry? {
        if (condition) {
            return block()
        }
        return null
    }

    private fun isButtonEnabledForConnection(state: AppState): Boolean {
        // Unlike the feature check, only Connected enables the button; every other connection
        // state disables it.
        return state.devices.connectionState == MitedexConnectionState.Connected
    }

    private fun isButtonEnabledForFeature(
        state: AppState,
        featureType: MitedexDeviceFeatureType
    ): Boolean {
        val feature = state.devices.currentDevice?.getFeature(featureType)
        // && binds tighter than ||, so the button is off only when the feature is missing, or when
        // it needs a connection and the state is exactly Disconnected. Any other state, such as
        // one between connecting and connected, leaves it on.
        return !(feature == null || state.devices.connectionState == MitedexConnectionState.Disconnected && feature.isConnectionRequired)
    }

    private fun showFactoryResetCinemabar(context: Context) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset)
        dialog.message(R.string.factory_reset_message_the_cinemabar)
        dialog.cancelable(false)
        dialog.positiveButton(R.string.str_continue, click = {
            viewModel.factoryReset()
        })
        dialog.negativeButton(R.string.cancel, click = {
            dialog.dismiss()
        })
        // Ties the dialog to the fragment lifecycle so it is dismissed when the fragment is
        // destroyed.
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    // Keeps the screen awake while a long running operation is in progress
    fun screenToggle(onFlag: Boolean) {
        if (onFlag) {
            // Throws if called while the fragment has no view.
            view!!.findViewById<ConstraintLayout>(R.id.root_settings).keepScreenOn = true
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.root_settings).keepScreenOn = false
        }
    }

    private fun showFactoryResetAcceptanceModal(context: Context) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset)
        dialog.message(R.string.factory_reset_message)
        dialog.cancelable(false)
        dialog.positiveButton(R.string.reset, click = {
            connectionIndicator.setTitle(getString(R.string.cinemabar_reset_text) + CONTANTS_DOTS)
            connectionIndicatorAnimGroup.setVisible(true)
            viewModel.factoryReset()
        })
        dialog.negativeButton(R.string.cancel, click = {
            dialog.dismiss()
        })
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    private fun showFactoryResetAcceptanceModalForTheFives(context: Context) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset)
        dialog.message(R.string.factory_reset_message_the_fives)
        dialog.cancelable(false)
        dialog.positiveButton(R.string.str_continue, click = {
            connectionIndicator.setTitle(getString(R.string.cinemabar_reset_text) + CONTANTS_DOTS)
            connectionIndicatorAnimGroup.setVisible(true)
            mainHandler?.postDelayed(updateTextTask, factoryResetTimeoutFives)
            screenToggle(true)
            cinemaStreamUtil.sendCinemaBarTelemetry("${cinemaStreamUtil.isNameOfFivesSevensNines()} Factory Reset - Executed")
            appPreferences.setEqData(EqData(0, 0, 0))
            viewModel.factoryResetForFives()
        })
        dialog.negativeButton(R.string.cancel, click = {
            dialog.dismiss()
        })
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    private fun showFactoryResetCompleteModal(context: Context, success: Boolean = true) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset_complete)
        dialog.positiveButton(R.string.ok, click = {
            dialog.dismiss()
        })
        dialog.show()
    }

    private fun isEqEnable(state: AppState, device: MitedexProduct): Boolean {
        // For these families EQ stays enabled whenever the feature is usable, even with the preset
        // Off.
        return if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceCinemaBar() ||
            Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()
        ) {
            isButtonEnabledForFeature(state, MitedexDeviceFeatureType.EQUALIZER)
        } else {
            // Other devices need both: a preset other than Off and a usable EQ feature.
            !(state.equalizerView.eq.preset == MitedexEqualizerPreset.Off || !isButtonEnabledForFeature(
                state,
                MitedexDeviceFeatureType.EQUALIZER
            ))
        }
    }

    private fun setEqLabel(state: AppState, device: MitedexProduct): String {
        var eqLabel = getString(R.string.device_setting_off)
        if (Constants.isCurrentDeviceTheFivesSevensNines() ||
            Constants.isCurrentDeviceOneThreeNashVilleAustin()
        ) {
            // With no EQ data yet, the label stays at the "off" string.
            state.deviceBleInteractionsState.eqData?.let {
                eqLabel =
                    getPresentNameFromId(
                        it.eqId,
                        requireContext()
                    )
            }
        } else if (device.template == cinema600DeviceTemplate) {
            eqLabel =
                getPresentNameFromId600(
                    state.deviceBleInteractionsState.eqMode,
                    requireContext()
                )
        } else if (Constants.isCurrentDeviceCinemaBar()) {
            eqLabel =
                cinemaStreamUtil.getPresentEqNameFromId(
                    cinemaStreamUtil.getEQType(
                        appPreferences.getEqData()
                    ), requireContext()
                )
        } else {
            eqLabel = getEqPreset(state.equalizerView.eq.preset, requireContext())
        }
        return eqLabel
    }

    private fun showInfoDialog(context: Context, msgInt: Int) {
        val dialog = MaterialDialog(context)
        dialog.message(msgInt)
        dialog.cancelable(false)
        dialog.positiveButton(R.string.ok, click = {
            it.dismiss()
        })
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    private fun updateLEDMode600(): String {
        // 0, 1 and 2 map to off, low and high. Any other value, including the initial -1, shows
        // low.
        var mode = when (ledModeValue) {
            0 -> {
                getString(R.string.off)
            }
            1 -> {
                getString(R.string.low)
            }
            2 -> {
                getString(R.string.high)
            }
            else -> {
                getString(R.string.low)
            }
        }
        return mode
    }

    private fun updateLEDBrightnessMode(ledMode: String): String {
        // "normal" is the brightest level and shows as high; any unknown string shows low.
        return when (ledMode) {
            "normal" -> {
                getString(R.string.high)
            }
            "dim" -> {
                getString(R.string.low)
            }
            "off" -> {
                getString(R.string.off)
            }
            else -> {
                getString(R.string.low)
            }
        }
    }
}
