/*
 * Shows and changes a subwoofer's level, mute and invert settings, taking one of two paths
 * depending on the device type. When Constants.isCurrentDeviceCinemaBar() is true, onResume reads
 * the "sub" channel level through cinemaStreamAPI on an IO coroutine, and releasing the seek bar
 * writes the level back the same way. The last level the device accepted is kept in
 * currentProgressSubLevel so the bar can roll back to it. For other devices, onResume asks the
 * view model to fetch data, user actions go out as byte commands through the view model, and
 * render redraws the controls from each AppState. Coroutines started in coroutineScope are
 * cancelled in onDestroyView.
 */
package com.mitedex.connect.ui.subwoofer

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForMute
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForSubInvert
import com.mitedex.connect.domain.state.devicebleinteractions.getDBForSubVolume
import com.mitedex.connect.domain.state.devicebleinteractions.getDBForSubVolume600
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForChanelVolume
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlinx.coroutines.CoroutineScope

class DeviceSubwooferFragment : StateFragment<AppState>(R.layout.subwoofer_fragment) {

    /**
     * Injected by Koin; for devices outside the cinema-bar branch, every mute, invert and volume
     * command in this fragment goes through it.
     */
    override val viewModel: DeviceSubwooferViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val llSubwoofer: LinearLayout by bindView(R.id.ll_subwoofer)
    private val tvSubConnected: TextView by bindView(R.id.txt_connection_state)
    private val ivSubWoofer: ImageView by bindView(R.id.iv_subwoofer)
    private val btnMute: ImageButton by bindView(R.id.btn_mute)
    /**
     * Its min and max are set per device type in onActivityCreated, so any progress value
     * elsewhere must fit the range chosen there.
     */
    internal val sbVolume: SeekBar by bindView(R.id.seek_volume)
    private val tvSubLevel: TextView by bindView(R.id.txt_sublevel)
    internal val tvDb: TextView by bindView(R.id.txt_db)
    private val tvSubWoofer: TextView by bindView(R.id.txt_subwoofer)
    private val swSubWoofer: SwitchMaterial by bindView(2131297327)
    /**
     * Visible only outside the cinema branch, where it opens the invert explanation dialog.
     */
    private val btnInfo: ImageButton by bindView(2131296428)
    private val btnInfoSubwoofer: ImageButton by bindView(R.id.btnInfoSubwoofer)
    private val txt_invert_subwoofer: TextView by bindView(R.id.txt_invert_subwoofer)
    private val switch_invert_subwoofer: SwitchMaterial by bindView(R.id.switch_invert_subwoofer)

    /**
     * Last subMute seen in render; the mute click sends its negation, so the button toggles
     * against the state the device last reported, not against a local flag.
     */
    private var muteAppState = false
    /**
     * Volume from the last render, used as the baseline for telemetry labels: releasing at 12
     * after a render of 10 reports INCREMENTED, and releasing at 10 or lower reports DECREMENTED.
     */
    internal var sbVolumeVal: Int = 0

    /**
     * Not tied to the fragment lifecycle; onDestroyView cancels only its children, so the same
     * scope is reused if the view is created again.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Passed to setSbVolumeStatus and cleared right after, so only the first volume release in
     * this fragment instance carries true.
     */
    internal var isSubChangedTelemetrySend = true

    internal val cinemaStreamUtil = CinemaStreamUtil()
    internal val cinemaStreamAPI = CinemaStreamAPI()
    /**
     * onResume reads this to choose between full and dimmed controls in the cinema-bar branch.
     */
    private var isConnectedSubwoofer = true

    /**
     * Last sub level the sound bar accepted, starting at -6, the low end of the narrower
     * cinema-bar range; failed writes snap the bar back to it.
     */
    private var currentProgressSubLevel: Int = -6
    /**
     * Initial label text, "0 dB", shown only in the cinema branch until a real level arrives.
     */
    private var dbText: String = "0" + " " + dB

    companion object {
        val dB = "dB"

        val TELE_SUB_VIEW_PAGE = "- View Page - Subwoofer"
        val TELE_INCREMENTED = "INCREMENTED"
        val TELE_DECREMENTED = "DECREMENTED"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device()) {
            toolbar.title = cinemaStreamUtil.getCurrentDeviceName()
            btnInfoSubwoofer.visibility = View.VISIBLE
            txt_invert_subwoofer.visibility = View.INVISIBLE
            switch_invert_subwoofer.visibility = View.INVISIBLE
            btnInfo.visibility = View.INVISIBLE

            btnInfoSubwoofer.setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Subwoofer Screen - Info Tapped")
                showSubwooferInfoDialog()
            }
            tvDb.text = dbText
        } else {
            // Falls back to an empty title when there is no current device.
            toolbar.title = AppStateRelay().state.devices.currentDevice?.nameOrProductName() ?: ""
            CinemaStreamUtil().sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " " + TELE_SUB_VIEW_PAGE)
            btnInfoSubwoofer.visibility = View.INVISIBLE
            txt_invert_subwoofer.visibility = View.VISIBLE
            switch_invert_subwoofer.visibility = View.VISIBLE
            btnInfo.visibility = View.VISIBLE
        }

        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }

        // Sub level range depends on the device type
        if (!Constants.isCurrentDeviceCinemaBar()) {
            sbVolume.min = 0
            // These devices get 32 steps (0 to 31); the remaining non-cinema-bar devices get 25
            // steps (0 to 24).
            if (Constants.isCurrentDeviceTheFivesSevensNines())
                sbVolume.max = 31
            else
                sbVolume.max = 24
        } else {
            // The range is -18 to 6 when this check passes and -6 to 6 otherwise; levels read back
            // in onResume are applied to the bar as they are.
            if (cinemaStreamUtil.subVolumeRangeOnStreamAndMCUVersionForCinemabar()) {
                sbVolume.min = -18
                sbVolume.max = 6
            } else {
                sbVolume.min = -6
                sbVolume.max = 6
            }
        }

        swSubWoofer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.setInvertToggle(getBytesForSubInvert(isChecked))
            }
        }

        btnMute.setOnClickListener {
            // On cinema-bar devices the mute button does nothing.
            if (!Constants.isCurrentDeviceCinemaBar()) {
                val muteValue: Boolean = !muteAppState
                // Records the new mute flag, then sends the mute bytes together with the same
                // flag.
                viewModel.setSubMuteUpdated(muteValue)
                viewModel.setSubMuteStatus(getBytesForMute(muteValue), muteValue)
            }
        }

        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for user drags and for code-set progress alike, so the label also follows
            // render updates and rollbacks. The cinema-bar label shows the raw level with no dB
            // unit.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (Constants.isCurrentDeviceCinemaBar())
                    tvDb.text = progress.toString()
                else if (Constants.isCurrentDeviceTheFivesSevensNines())
                    tvDb.text = "${getDBForSubVolume(progress)} $dB"
                else
                    tvDb.text = "${getDBForSubVolume600(progress)} $dB"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Commands go out only on release, not on every step of a drag.
                if (!Constants.isCurrentDeviceCinemaBar()) {

                    if (Constants.isCurrentCinema600Device()) {
                        if (seekBar.progress > sbVolumeVal)
                            cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Subwoofer.volumeChanged, TELE_INCREMENTED))
                        else
                            cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Subwoofer.volumeChanged, TELE_DECREMENTED))
                    }

                    // Records the volume, clears the mute flag, then sends the channel-volume
                    // bytes; moving the bar therefore also unmutes.
                    viewModel.setSbVolumeUpdated(seekBar.progress)
                    viewModel.setSubMuteUpdated(false)
                    viewModel.setSbVolumeStatus(getValueForChanelVolume(seekBar.progress), isSubChangedTelemetrySend)
                    isSubChangedTelemetrySend = false
                } else {
                    try {
                        if (seekBar.progress > currentProgressSubLevel)
                            cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Subwoofer.volumeChanged, TELE_INCREMENTED))
                        else
                            cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Subwoofer.volumeChanged, TELE_DECREMENTED))

                        // The network call runs on IO, and label and bar changes are switched back
                        // to the main thread.
                        coroutineScope.launch {
                            try {
                                val respChannelVol = cinemaStreamAPI.setChannelVolume("sub", seekBar.progress)
                                withContext(Dispatchers.Main) {
                                    if (respChannelVol) {
                                        tvDb.text = (seekBar.progress).toString()
                                        currentProgressSubLevel = seekBar.progress
                                    } else {
                                        // A false response restores the last accepted level, which
                                        // also resets the label through onProgressChanged.
                                        seekBar.progress = currentProgressSubLevel
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        // Catches only errors raised before or during launch; errors inside the
                        // coroutine are printed, and the bar stays where the user left it.
                        seekBar.progress = currentProgressSubLevel
                    }

                }
            }

        })

        btnInfo.setOnClickListener {
            showInfoDialog()
        }


    }

    /**
     * Non-cancelable dialog explaining the invert switch; lifecycleOwner ties the dialog to this
     * fragment's lifecycle.
     */
    private fun showInfoDialog() {
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@DeviceSubwooferFragment)
            cancelable(false)
            title(text = getString(R.string.txt_invert_subwoofer))
            message(text = getString(R.string.subwoofer_popup_info_desc))
            positiveButton(R.string.ok) {
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Constants.isCurrentDeviceCinemaBar()) {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - Subwoofer")
            try {
                // The fetch is only started here; the alpha block below runs at once, without
                // waiting for the response.
                coroutineScope.launch {
                    try {
                        val respChannelVolume = cinemaStreamAPI.getChannelVolume()
                        withContext(Dispatchers.Main) {

                            // Quotes are stripped from the "sub" value; a null value becomes the
                            // text "null", which the next check filters out.
                            val chanelVolumeText = respChannelVolume.get("sub").toString().replace("\"", "")

                            if (chanelVolumeText.isNotEmpty() && chanelVolumeText != "null") {
                                tvDb.text = chanelVolumeText
                                // A non-integer value throws in toInt and is caught by the inner
                                // catch, leaving the bar unchanged.
                                sbVolume.progress = chanelVolumeText.toInt()
                                currentProgressSubLevel = chanelVolumeText.toInt()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val showInfo = isConnectedSubwoofer
                if (showInfo) {
                    tvSubLevel.alpha = 1.0f
                    sbVolume.alpha = 1.0f
                    tvDb.alpha = 1.0f
                    tvSubWoofer.alpha = 1.0f
                    ivSubWoofer.alpha = 1.0f
                    btnMute.alpha = 1.0f
                    btnInfo.alpha = 1.0f
                    tvSubConnected.text = getString(R.string.txt_subwoofer_connected)

                } else if (!showInfo) {
                    tvSubLevel.alpha = 0.5f
                    sbVolume.alpha = 0.5f
                    tvDb.alpha = 0.5f
                    tvSubWoofer.alpha = 0.5f
                    ivSubWoofer.alpha = 0.5f
                    btnMute.alpha = 0.5f
                    btnInfo.alpha = 0.5f
                    tvSubConnected.text = getString(R.string.txt_subwoofer_disconnected)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // The fetched data comes back through render, not through a return value.
            if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                ivSubWoofer.setImageResource(R.drawable.ic_fives_subwoofer)
            }

            viewModel.fetchSubwooferData()
        }
    }

    /**
     * Called with each new AppState; for cinema-bar devices it only runs the activity checks and
     * stores the mute flag.
     */
    override fun render(state: AppState) {
        (activity as MainActivity).checkIfDisconnected(state)

        val deviceBleInteractionsState = state.deviceBleInteractionsState

        (activity as MainActivity).checkForFactoryReset(state)

        muteAppState = deviceBleInteractionsState.subMute


        if (!Constants.isCurrentDeviceCinemaBar()) {
            val connectionStatus = deviceBleInteractionsState.subConnected
            btnMute.isEnabled = connectionStatus
            btnInfo.isEnabled = connectionStatus
            // Returning true consumes touches, so a disconnected bar ignores drags but still
            // accepts progress set by code.
            sbVolume.setOnTouchListener { _, _ -> !connectionStatus }
            swSubWoofer.isEnabled = connectionStatus

            swSubWoofer.isChecked = deviceBleInteractionsState.subInvert
            sbVolume.progress = deviceBleInteractionsState.subVolume
            // Keeps the telemetry baseline in step with the device-reported volume.
            sbVolumeVal = deviceBleInteractionsState.subVolume

            if (Constants.isCurrentDeviceTheFivesSevensNines())
                tvDb.text = "${getDBForSubVolume(deviceBleInteractionsState.subVolume)} $dB"
            else
                tvDb.text = "${getDBForSubVolume600(deviceBleInteractionsState.subVolume)} $dB"


            if (connectionStatus) {
                tvSubLevel.alpha = 1.0f
                sbVolume.alpha = 1.0f
                tvDb.alpha = 1.0f
                tvSubWoofer.alpha = 1.0f
                ivSubWoofer.alpha = 1.0f
                btnMute.alpha = 1.0f
                btnInfo.alpha = 1.0f

                tvSubConnected.text = getString(R.string.txt_subwoofer_connected)
            } else if (!connectionStatus) {
                tvSubLevel.alpha = 0.5f
                sbVolume.alpha = 0.5f
                tvDb.alpha = 0.5f
                tvSubWoofer.alpha = 0.5f
                ivSubWoofer.alpha = 0.5f
                btnMute.alpha = 0.5f
                btnInfo.alpha = 0.5f

                tvSubConnected.text = getString(R.string.txt_subwoofer_disconnected)
            }

            // Mute visuals apply only to FivesSevensNines devices; when muted, the bar is forced
            // to 0 and the label shows the dB value for 0.
            if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                when (muteAppState) {
                    true -> {
                        btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
                        sbVolume.progress = 0
                        if (Constants.isCurrentDeviceTheFivesSevensNines())
                            tvDb.text = "${getDBForSubVolume(0)} $dB"
                        else
                            tvDb.text = "${getDBForSubVolume600(0)} $dB"

                    }
                    false -> {
                        btnMute.setBackgroundResource(R.drawable.ic_volume_on)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Stops pending channel-volume calls so they cannot touch views after the view is gone.
        coroutineScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Plain info message for cinema devices; cancelable(false) blocks back-press and outside-tap
     * dismissal, leaving the OK button as the way out.
     */
    private fun showSubwooferInfoDialog() {

        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@DeviceSubwooferFragment)
            message(R.string.title_info_subwoofer)
            cancelable(false)

            positiveButton(R.string.ok) {
            }
        }
    }

}
