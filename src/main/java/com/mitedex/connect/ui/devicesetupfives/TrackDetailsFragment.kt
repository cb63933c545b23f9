/*
 * Shows a track-details screen with previous, next and play-pause buttons, a master volume bar and
 * a mute toggle. Each user action sends a telemetry event and then calls HomeViewModel, while
 * render reads deviceBleInteractionsState from AppState to move the bar, label and mute icon.
 * render records the last known volume in volumeBarProgress. A drag that crosses the limit of 13
 * from below is held in a confirmation dialog, which can put the bar back to that recorded volume.
 * onResume hides the playback controls, and render shows them again only when a device check
 * passes.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForMute
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForMasterVolume
import com.mitedex.connect.ui.home.HomeFragment
import com.mitedex.connect.ui.home.HomeViewModel
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView

import org.koin.androidx.viewmodel.ext.android.viewModel

class TrackDetailsFragment : StateFragment<AppState>(R.layout.trackdetails) {
    /**
     * Used here only for page-view tracking and back navigation; volume, mute and playback
     * commands all go to viewModelHome.
     */
    override val viewModel: DeviceSetupFivesViewModel by viewModel()
    private val viewModelHome: HomeViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.viewToolbar)
    private val clPlaybackControls: ConstraintLayout by bindView(R.id.clPlaybackControlsTrack)

    private val TELE_VIEW_PAGE = "View Page"
    /**
     * Prefix for this screen's telemetry events; the dialog's Yes path uses HomeFragment.THE_FIVES
     * instead.
     */
    private val TELE_TRACK_DETAILS = CinemaStreamUtil().isNameOfFivesSevensNines() + " - Track Details - "

    internal val cinemaStreamUtil = CinemaStreamUtil()

    private val btnMute: ImageButton by bindView(R.id.btn_mute_track)
    internal val volumeBar: SeekBar by bindView(R.id.seek_mode_anc_track)
    private val tvDb: TextView by bindView(R.id.tv_db_track)
    private val VOLUME_LIMIT_ONE_THREE_NASHVILLE = 13

    /**
     * Last master volume written by render; the release handler compares against it and the dialog
     * restores the bar to it.
     */
    internal var volumeBarProgress = 0
    private var muteAppState = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView(TELE_TRACK_DETAILS + TELE_VIEW_PAGE)

        toolbar.setNavigationOnClickListener { viewModel.back() }

        // Assumes the fragment view already exists when onActivityCreated runs.
        view!!.findViewById<ImageButton>(R.id.prevTrackImgTrack).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry(TELE_TRACK_DETAILS + HomeFragment.TELEMETRY_PREVIOUS_TRACK)
            viewModelHome.onPrevTrackModeChanged()
        }

        // Next Track
        view!!.findViewById<ImageButton>(R.id.nextTrackImgTrack).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry(TELE_TRACK_DETAILS + HomeFragment.TELEMETRY_NEXT_TRACK)
            viewModelHome.onNextTrackModeChanged()
        }

        // Play Pause Track
        view!!.findViewById<ImageButton>(R.id.playPauseImgTrack).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry(TELE_TRACK_DETAILS + HomeFragment.TELEMETRY_PLAYBACK_TOGGLE)
            viewModelHome.onPlayPauseModeChanged()
        }

        // Bounds come from HomeFragment, and render only rewrites the label for volumes inside
        // them.
        volumeBar.min = HomeFragment.ONE_THREE_NASHVILLE_MIN_VOLUME_BAR
        volumeBar.max = HomeFragment.ONE_THREE_NASHVILLE_MAX_VOLUME_BAR

        volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // fromUser is not checked, so the label also follows when render sets progress in
                // code.
                tvDb.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Example: going from 10 to 15 opens the dialog; going from 13 to 20 does not,
                // since 13 is not below the limit, and a release exactly at 13 is sent directly.
                if (volumeBarProgress < VOLUME_LIMIT_ONE_THREE_NASHVILLE && seekBar.progress > VOLUME_LIMIT_ONE_THREE_NASHVILLE) {
                    showLoudnessVolumeDialog(seekBar.progress)
                }
                else {
                    cinemaStreamUtil.sendCinemaBarTelemetry(TELE_TRACK_DETAILS + HomeFragment.TELEMETRY_VOLUME_CHANGE)
                    viewModelHome.setVolumeUpdated(seekBar.progress)
                    // A committed volume change always clears mute along with sending the new
                    // level.
                    viewModelHome.setMuteUpdated(false)
                    viewModelHome.setMasterVolumeStatus(getValueForMasterVolume(seekBar.progress))
                }
            }
        })

        btnMute.setOnClickListener {
            // The toggle is based on the mute value from the last render, not on the icon shown.
            val gotMuteFlipped = !muteAppState
            cinemaStreamUtil.sendCinemaBarTelemetry(TELE_TRACK_DETAILS + HomeFragment.TELEMETRY_MUTE_TOGLLE)

            viewModelHome.setMuteUpdated(gotMuteFlipped)
            viewModelHome.setMuteStatus(getBytesForMute(gotMuteFlipped), gotMuteFlipped)
        }
    }

    override fun render(state: AppState) {
        val deviceBleInteractionsState = state.deviceBleInteractionsState

        muteAppState = deviceBleInteractionsState.mute

        volumeBarProgress = deviceBleInteractionsState.masterVolume
        volumeBar.progress = deviceBleInteractionsState.masterVolume
        // An out-of-range value leaves the label as the bar's own progress update wrote it.
        if (HomeFragment.ONE_THREE_NASHVILLE_MIN_VOLUME_BAR <= deviceBleInteractionsState.masterVolume && HomeFragment.ONE_THREE_NASHVILLE_MAX_VOLUME_BAR >= deviceBleInteractionsState.masterVolume) tvDb.text =
            deviceBleInteractionsState.masterVolume.toString()

        when {
            muteAppState -> {
                btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
                tvDb.text = deviceBleInteractionsState.masterVolume.toString()
            }
            !muteAppState -> {
                btnMute.setBackgroundResource(R.drawable.ic_volume_on)
            }
        }

        // Nothing in render hides the controls, so once shown they stay visible until the next
        // onResume.
        if (cinemaStreamUtil.isPlaybackControlVisible() || Constants.isCurrentDeviceNashVilleAustin()) {
            clPlaybackControls.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reset on every resume so visibility depends again on the next render's check.
        clPlaybackControls.visibility = View.GONE
    }

    private fun showLoudnessVolumeDialog(progress: Int) {
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@TrackDetailsFragment)
            message(R.string.title_loudness_protection )
            // Not cancelable, so the dialog closes only through one of its two buttons.
            cancelable(false)

            positiveButton(R.string.yes) {
                // Yes sends the new volume only for this device family; otherwise it puts the bar
                // back like No does.
                if(Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    cinemaStreamUtil.sendCinemaBarTelemetry(HomeFragment.THE_FIVES + HomeFragment.TELEMETRY_VOLUME_CHANGE)

                    viewModelHome.setVolumeUpdated(volumeBar.progress)
                    viewModelHome.setMuteUpdated(false)
                    viewModelHome.setMasterVolumeStatus(getValueForMasterVolume(volumeBar.progress))
                } else {
                    volumeBar.progress = volumeBarProgress
                }

                // Both buttons report the choice together with the dragged-to volume passed in as
                // progress.
                cinemaStreamUtil.sendCinemaBarTelemetry(
                    String.format(
                        CinemaStreamUtil.CinemaTelemetry.loudnessProtection,
                        "Yes"
                    ), "Volume", progress.toString()
                )
            }

            negativeButton(R.string.no) {
                // Restores the last state volume; the label follows through onProgressChanged.
                volumeBar.progress = volumeBarProgress
                cinemaStreamUtil.sendCinemaBarTelemetry(
                    String.format(
                        CinemaStreamUtil.CinemaTelemetry.loudnessProtection,
                        "No"
                    ), "Volume", progress.toString()
                )
                dismiss()
            }
        }
    }
}
