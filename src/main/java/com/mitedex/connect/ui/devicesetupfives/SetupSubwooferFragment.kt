/*
 * Runs a setup screen for adding a subwoofer: it shows a connected panel or an adding panel, lets
 * the user set the sub's volume and invert, and plays a looping test sound. State arrives through
 * render, which copies the sub's connection, invert and volume from AppState into the views and
 * into connectionStatus, and the click listeners later read that flag. User changes go out through
 * the view model, and onResume asks it to connect if needed and to fetch subwoofer data. The
 * MediaPlayer is created in onActivityCreated, restarted by its own completion listener, stopped
 * in onPause and released together with audio focus in onDestroy.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Paint
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForSubInvert
import com.mitedex.connect.domain.state.devicebleinteractions.getDBForSubVolume
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForChanelVolume
import com.mitedex.connect.ui.subwoofer.DeviceSubwooferFragment
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView

import org.koin.androidx.viewmodel.ext.android.viewModel

class SetupSubwooferFragment : StateFragment<AppState>(R.layout.setup_subwoofer) {

    companion object {
        /**
         * Telemetry suffix, appended after the product family name when the page is shown.
         */
        val TELE_SUBWOOFER_VIEW_PAGE = "- View Page - Setup Subwoofer"
    }

    private var sbVolumeVal:Int = 0
    /**
     * Mirror of subConnected, written only in render; until the first render it is false, so the
     * skip text opens the help article.
     */
    private var connectionStatus = false

    /**
     * Nullable because MediaPlayer.create can return null; every later use goes through ?. or a
     * null check.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Set only on API 26+ when stopExternalAudioSource requests focus, so onDestroy abandons focus
     * only if it was requested.
     */
    private var focusRequest: AudioFocusRequest? = null

    override val viewModel: DeviceSetupFivesViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val skipText: TextView by bindView(R.id.txt_skip_sub)
    private val header: TextView by bindView(R.id.txt_header)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    private val cinemaStreamUtil = CinemaStreamUtil()


    private val ivPlay: ImageView by bindView(R.id.ivPlay)
    private val sbVolume: SeekBar by bindView(R.id.seek_volume)
    private val swSubWoofer: SwitchMaterial by bindView(R.id.sw_sub_woofer)
    private val clSubConnected: ConstraintLayout by bindView(R.id.cl_sub_connect)
    private val clSubAdding: ConstraintLayout by bindView(R.id.cl_sub_adding)
    private val tvDb: TextView by bindView(R.id.txt_db)

    //AUDIO FOCUS CHANGE LISTENER
    var audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            try {
                when (focusChange) {
                    // Gain resumes playback; a transient loss pauses and rewinds so playback
                    // resumes from the start; a full loss pauses without rewinding. A null player
                    // makes !! throw, which the catch absorbs.
                    AudioManager.AUDIOFOCUS_GAIN -> mediaPlayer!!.start()
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        mediaPlayer!!.pause()
                        mediaPlayer!!.seekTo(0)
                    }

                    AudioManager.AUDIOFOCUS_LOSS -> mediaPlayer!!.pause()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The event name is the product family name, a space, then TELE_SUBWOOFER_VIEW_PAGE.
        cinemaStreamUtil.sendCinemaBarTelemetry("${cinemaStreamUtil.isNameOfFivesSevensNines()} $TELE_SUBWOOFER_VIEW_PAGE")

        toolbar.setNavigationOnClickListener { viewModel.back() }

        // 32 positions, 0 to 31, on the same scale as subVolume in render, which writes it
        // straight into progress.
        sbVolume.min = 0
        sbVolume.max = 31

        swSubWoofer.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                try {
                    viewModel.setInvertToggle(getBytesForSubInvert(b))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only the label changes while dragging; nothing is sent to the device until the
                // touch ends.
                tvDb.text =
                    "${getDBForSubVolume(progress)} ${DeviceSubwooferFragment.dB}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The device is written once per drag, on release: the raw progress, then unmute,
                // then the converted channel value, in that order.
                try {
                    tvDb.text = "${getDBForSubVolume(seekBar.progress)} ${DeviceSubwooferFragment.dB}"
                    viewModel.apply {
                        setSbVolumeUpdated(seekBar.progress)
                        setSubMuteUpdated(false)
                        setSbVolumeStatus(getValueForChanelVolume(seekBar.progress))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
        continueButton.setOnClickListener { viewModel.redirectToTVConnection() }

        skipText.setOnClickListener {
            try {
                when (connectionStatus) {
                    true -> {
                        // Reads a fresh AppStateRelay state rather than the state last passed to
                        // render.
                        if (AppStateRelay().getState().setup.productUnderSetup != null) {
                            viewModel.registrationPromptClicked()
                        } else {
                            viewModel.helpButtonClicked()
                        }
                    }

                    false -> {
                        // When the sub is not connected, the link opens the subwoofer help article
                        // in an external app; requireContext throws if the fragment is detached,
                        // and the outer catch absorbs it.
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://help.example/hc/en-us/articles/11938938045844-Subwoofers-")
                        )
                        requireContext().startActivity(intent)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        //ON AUDIO COMPLETION
        mediaPlayer?.release()
        mediaPlayer =
            MediaPlayer.create(this.activity, R.raw.fives_onboarding_test_loop_trimmed)
        // The descriptor is opened on each completion and closed once the data source is set. After reset() the player
        // is idle and needs a new data source and prepare() before it can start again.
        mediaPlayer?.setOnCompletionListener { player ->
            try {
                player.reset()
                val afd: AssetFileDescriptor = resources.openRawResourceFd(R.raw.fives_onboarding_test_loop_trimmed)
                try {
                    player.setDataSource(
                        afd.fileDescriptor,
                        afd.startOffset,
                        afd.length
                    )
                    player.prepare()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    afd.close()
                }
                // If prepare failed, this start throws IllegalStateException and the outer catch
                // ends the loop quietly.
                mediaPlayer?.start()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        ivPlay.setOnClickListener {
            try {
                // True only when a player exists and is idle; a null player falls to the false
                // branch, where ?.run does nothing.
                when (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
                    true -> {
                        // May request audio focus first, when another app is playing music.
                        stopExternalAudioSource()
                        mediaPlayer?.start()
                    }
                    // stop leaves the player unable to start; prepare returns it to a startable
                    // state, so the next tap plays from the beginning.
                    false -> mediaPlayer?.run { stop(); prepare() }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        try {
            // The header is built by formatting the product name from the hardware version into
            // R.string.txt1_adding_sub.
            val productName: String = CinemaStreamUtil().displayProductNameUsingHardwareVersion()

            try {
                header.text = getString(R.string.txt1_adding_sub, productName)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        // Connects only when needed, but fetches every time, so returning to the screen refreshes
        // volume and invert.
        if (!cinemaStreamUtil.isCurrentDeviceConnected()) {
            viewModel.connectToDevice()
        }
        viewModel.fetchSubwooferData()
    }

    override fun render(state: AppState) {
        val deviceBleInteractionsState = state.deviceBleInteractionsState

        try {

            // Set first so that the touch listener and the panel branch below use the new value.
            connectionStatus = deviceBleInteractionsState.subConnected

            // Returning true consumes every touch, so the bar cannot be dragged while the sub is
            // disconnected; false lets the SeekBar handle it.
            sbVolume.setOnTouchListener { _, _ -> !connectionStatus }

            swSubWoofer.isEnabled = connectionStatus
            swSubWoofer.isChecked = deviceBleInteractionsState.subInvert

            // Setting progress in code fires onProgressChanged with fromUser false, which only
            // updates the label and sends nothing.
            sbVolume.progress = deviceBleInteractionsState.subVolume
            sbVolumeVal = deviceBleInteractionsState.subVolume
            tvDb.text = "${getDBForSubVolume(deviceBleInteractionsState.subVolume)} ${DeviceSubwooferFragment.dB}"

            when (connectionStatus) {

                true -> {
                    clSubConnected.visibility = View.VISIBLE
                    clSubAdding.visibility = View.GONE
                    skipText.text = getString(R.string.do_this_later_in_settings)
                }

                false -> {
                    clSubConnected.visibility = View.GONE
                    clSubAdding.visibility = View.VISIBLE
                    skipText.text = getString(R.string.txt_sub_learn_more)
                }
            }
            // ORing keeps the other paint flags, so repeated renders leave the underline on and
            // nothing else changed.
            skipText.paintFlags = skipText.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()
        try {
            // Only a playing player is stopped and re-prepared, so the next play tap starts from
            // the beginning.
            if ((mediaPlayer != null) && (mediaPlayer!!.isPlaying)) {
                mediaPlayer?.run { stop(); prepare() }
                ivPlay.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // On API 26+ only a focusRequest built earlier is abandoned; if focus was never
            // requested, nothing is abandoned.
            mediaPlayer?.release()
            val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (Build.VERSION.SDK_INT >= 26) {
                focusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
            } else {
                audioManager?.abandonAudioFocus(null)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    //Audio focus changes
    private fun stopExternalAudioSource() {
        try {
            val mAudioManager : AudioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Focus is requested only when other music is active; otherwise the caller starts
            // playback without asking for focus.
            if (mAudioManager.isMusicActive) {
                if (Build.VERSION.SDK_INT >= 26) {
                    val playbackAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                    // Full gain with delayed gain accepted; later focus changes reach
                    // audioFocusChangeListener, which starts, pauses or rewinds the player.
                    focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(audioFocusChangeListener)
                            .build()
                    val result = mAudioManager.requestAudioFocus(focusRequest!!)
                    // A delayed result does not start playback here; the listener's
                    // AUDIOFOCUS_GAIN case starts it once focus arrives.
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mediaPlayer?.start()
                    }
                } else {
                    // Older platforms ask for transient focus with no listener, and the result is
                    // not checked.
                    mAudioManager.requestAudioFocus(
                        null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
